package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.buzz.share.FileShareSummary;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Share channel of WhatsApp (types 3, 30 status and 31 app file). The share action decides
 * whether the text or a downloaded video goes out, then hands the intent back through
 * onPrepareIntent.
 */
public class WhatsAppShareHelper extends ShareHandler {
    static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final int REQUEST_CODE = 333;

    private WeakReference<Activity> activityRef;

    public static boolean isInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WHATSAPP_PACKAGE);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        summary.setShareText(buildShareText(summary));
    }

    private String buildShareText(IShareSummary summary) {
        Map<String, String> values = new HashMap<>();
        values.put("title", summary.getTitle());
        values.put("share_url", summary.getShareUrl());
        return ShareManager.getInstance().formatShareText(getChannelKey(), values);
    }

    /** A share without a URL (the app's file) has no link to shorten. */
    @Override
    protected boolean isUrlMissing(Activity activity, IShareSummary summary) {
        return !TextUtils.isEmpty(summary.getShareUrl()) && super.isUrlMissing(activity, summary);
    }

    /** The text is rebuilt so that it carries the short link. */
    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
        super.applyShareUrl(activity, summary, url);
        summary.setShareText(buildShareText(summary));
    }

    @Override
    boolean performShare(Activity activity, IShareSummary summary, ShareListener listener) {
        if (!isInstalled(activity)) {
            if (listener != null) {
                listener.onShareError(summary, new ShareException(summary.getShareChannel(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            return false;
        }
        activityRef = new WeakReference<>(activity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, summary.getShareText());
        if (summary.getShareType() == FileShareSummary.SHARE_TYPE_FILE && !TextUtils.isEmpty(summary.getSourcePath())) {
            // A file share sends the file itself; WhatsApp reads it through the granted URI.
            intent.setType("application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(summary.getSourcePath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // it goes to WhatsApp as it is: the share action's text-or-video choice is for articles
            if (listener != null) {
                listener.onShareStart(summary);
            }
            onPrepareIntent(intent);
            return true;
        }
        shareWithIntent(intent, summary, activity, false, listener);
        return true;
    }

    /** The share action's intent is ready: WhatsApp is opened with it. */
    @Override
    public void onPrepareIntent(Intent intent) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    void onResultReceived(Activity activity, IShareSummary summary, ShareListener callback, int requestCode,
                          int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (callback != null) {
            if (resultCode == Activity.RESULT_OK) {
                callback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onShareCancel(summary);
            } else {
                callback.onShareError(summary, new ShareException(summary.getShareChannel(),
                        ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        activity.finish();
    }

    @Override
    protected String getChannelKey() {
        return "whatsapp";
    }
}
