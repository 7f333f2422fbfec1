package com.ss.android.application.app.notify.message;

import android.net.Uri;

import org.json.JSONObject;

/**
 * A received push message as the push reports read it, and the parsing of a message's open url.
 */
public class NotifyMessage {

    public int id;
    public long groupId;
    public long imprId;
    public long mRuleId;
    public int badgeCount;
    public String openUrl;
    public String smallImageUrl;
    public String largeImageUrl;
    public boolean hasImage;
    public boolean wasScreenOn;
    public String mPushArticleClass;
    public String mPushArticleType;
    public String mPushLogPb;
    public JSONObject pushExtra;
    public boolean localPull;
    public boolean delayShow;
    public boolean autoHide;

    public boolean isLocalPull() {
        return localPull;
    }

    public boolean isDelayShow() {
        return delayShow;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    /**
     * The "log_extra" parameter of a message's open url, or "" when it has none.
     */
    public static String parseLogExtra(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return "";
        }
        String logExtra = uri.getQueryParameter("log_extra");
        return logExtra == null ? "" : logExtra;
    }
}
