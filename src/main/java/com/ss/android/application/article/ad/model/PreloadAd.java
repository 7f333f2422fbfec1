/*
 * Adds the played percent at which to preload, read from "played_percent_to_preload" after the
 * base parse (0 when absent).
 */
package com.ss.android.application.article.ad.model;

import com.ss.android.application.article.article.CellRef;

import org.json.JSONObject;

public class PreloadAd extends ArticleAd {
    public int playedPercentToPreload;
    public boolean autoPlayed;

    @Override
    public void parseFromJson(CellRef cellRef, JSONObject json, boolean fromFeed, boolean needReportSlot) {
        super.parseFromJson(cellRef, json, fromFeed, needReportSlot);
        playedPercentToPreload = json.optInt("played_percent_to_preload");
    }
}
