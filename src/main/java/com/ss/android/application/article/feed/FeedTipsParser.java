package com.ss.android.application.article.feed;

import com.ss.android.application.app.core.tip.RefreshTipInfo;

import org.json.JSONObject;

/**
 * Reads the "tips" object of a feed response: the tip text ("tip") and how long it shows
 * ("duration").
 */
public final class FeedTipsParser {
    private FeedTipsParser() {
    }

    public static RefreshTipInfo parse(JSONObject tips) {
        RefreshTipInfo info = new RefreshTipInfo();
        info.tipText = tips.optString("tip", null);
        info.tipDuration = tips.optLong("duration");
        info.lastUpdateTime = System.currentTimeMillis();
        return info;
    }
}
