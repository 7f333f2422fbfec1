/*
 * Share channel that hands the item's link to Xender as plain text. share fills the summary's text
 * from the channel's template. performShare sends that text to Xender's package and waits for a
 * result. onResultReceived, on a matching request code, reports the share as a success event and
 * closes the activity. The optional stats params only supply the event's share position.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Share channel of Xender (type 29), the offline file-sharing app: the link is handed to it as
 * text, and its return is reported as a share result.
 */
public class XenderShareHelper extends ShareHandler {
    public static final String XENDER_PACKAGE = "cn.xender";
    /**
     * Ties the launch in performShare to the result in onResultReceived; other request codes are
     * ignored.
     */
    private static final int REQUEST_CODE = 291;

    public XenderShareHelper() {
    }

    public XenderShareHelper(EventParams statsParams) {
        setStatsParams(statsParams);
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        Map<String, String> values = new HashMap<>();
        values.put("title", summary.getTitle());
        values.put("share_url", summary.getShareUrl());
        // The title and share_url fill the template stored under the "xender" key, so this text
        // must be set before performShare reads it.
        summary.setShareText(ShareManager.getInstance().formatShareText(getChannelKey(), values));
    }

    @Override
    boolean performShare(Activity activity, IShareSummary summary, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(XENDER_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, summary.getShareText());
        // When no activity in Xender's package accepts the intent, the listener gets
        // APP_NOT_INSTALL and nothing is launched.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            if (listener != null) {
                listener.onShareError(summary, new ShareException(summary.getShareChannel(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
        if (listener != null) {
            listener.onShareStart(summary);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    @Override
    void onResultReceived(Activity activity, IShareSummary summary, ShareListener callback, int requestCode,
                          int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Every result code, cancelled included, is reported as a success, and the activity
            // finishes afterwards.
            onShareResult(activity);
            activity.finish();
        }
    }

    /** Xender tells nothing of the outcome, so coming back from it counts as a share. */
    public void onShareResult(Activity activity) {
        EventHelper.ShareResultEvent event = new EventHelper.ShareResultEvent();
        event.mSharePlatform = getChannelKey();
        event.mResult = "success";
        if (statsParams != null) {
            // A missing share_position becomes an empty string; without stats params the position
            // stays unset.
            event.mSharePosition = statsParams.getStringOr("share_position", "");
        }
        EventReporter.report(activity, event);
    }

    @Override
    protected String getChannelKey() {
        return "xender";
    }
}
