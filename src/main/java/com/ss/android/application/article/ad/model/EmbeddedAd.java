/*
 * Extends the article ad with embedded-video settings. After the base parse it reads a display
 * timeout, the played percent at which to preload, and a predicted duration (3500 when absent).
 * Binding an in-house ad replaces the timeout with that ad's own. The placement type switches
 * between "embeded_ad" and "detail_ad" through the two setters.
 */
package com.ss.android.application.article.ad.model;

import com.ss.android.ad.model.BaseAd;
import com.ss.android.ad.source.AdSourceInfo;
import com.ss.android.application.article.article.CellRef;

import org.json.JSONObject;

public class EmbeddedAd extends ArticleAd {
    public long displayTimeout = 0;
    public int playedPercentToPreloadEmbed = 0;
    public long predictDuration = 0;
    private String   placementType = "embeded_ad";

    @Override
    public void parseFromJson(CellRef cellRef, JSONObject json, boolean fromFeed, boolean needReportSlot) {
        super.parseFromJson(cellRef, json, fromFeed, needReportSlot);
        // Defaults to 0 here, not to the 15000 that AdData uses for the same key.
        displayTimeout = json.optLong("display_timeout");
        playedPercentToPreloadEmbed = json.optInt("played_percent_to_preload");
        predictDuration = json.optLong("predict_duration", 3500);
    }

    public String getPlacementType(){
        return placementType;
    }

    public void resetToEmbeddedType(){
        placementType = "embeded_ad";
    }

    public void setDetailAdType(){
        placementType = "detail_ad";
    }

    @Override
    public void bindAdSource(BaseAd baseAd, AdSourceInfo adSource, String requestId) {
        super.bindAdSource(baseAd, adSource, requestId);
        if (baseAd instanceof InhouseAdModel) {
            displayTimeout = ((InhouseAdModel) baseAd).getDisplayTimeout();
        }
    }
}
