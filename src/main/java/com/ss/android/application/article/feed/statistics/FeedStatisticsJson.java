/*
 * Builds ad-related statistics JSON for three pages, stream, info and post_patch, by filling a
 * fresh JsonObject through AdLoader with header-bidding, user-agent and personalization data. Any
 * Throwable is logged and swallowed, so callers always get an object back, possibly empty or
 * partly filled.
 */
package com.ss.android.application.article.feed.statistics;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.framework.statistic.ErrorLogger;

public class FeedStatisticsJson {
    public static String streamStatisticsJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            fillStatistics("stream", jsonObject);
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
        // The stream variant serializes to a string, while the other two return the mutable
        // JsonObject itself.
        return jsonObject.toString();
    }

    public static JsonObject infoStatisticsJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            fillStatistics("info", jsonObject);
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
        return jsonObject;
    }

    public static JsonObject postPatchStatisticsJson() {
        JsonObject jsonObject = new JsonObject();
        try {
            fillStatistics("post_patch", jsonObject);
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
        return jsonObject;
    }

    /**
     * The three steps run in order on the same AdLoader instance, and only the header-bidding step
     * receives the page name. If a later step throws, entries added by earlier steps stay in the
     * result.
     */
    private static void fillStatistics(String page, JsonObject args) {
        BaseApplication application = BaseApplication.getInstance2();
        AdLoader.getInstance(application).addHeaderBiddingInfo(page, args);
        AdLoader.getInstance(application).addUserAgentInfo(args);
        AdLoader.getInstance(application).addPersonalizationInfo(args);
    }
}
