package com.ss.android.application.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.event.EventReporter;

/**
 * The deferred deep link of an install: reads the install referrer, finds the schema to open in
 * it and reports how that went.
 */
public final class DeepLinkHelper {

    private DeepLinkHelper() {
    }

    public static void reportStart(Context context, String source) {
        report(context, "Start", source, null);
    }

    public static void reportEmptyReferrer(Context context, String source) {
        report(context, "Empty Referrer", source, null);
    }

    public static void reportUnhandledReferrer(Context context, String source, String referrer) {
        report(context, "Unhandled", source, referrer);
    }

    /**
     * The referrer is a query string ("af_dp=...&amp_extra=..."); it is read as the query of a
     * uri. Null when it cannot be.
     */
    public static Uri parseReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        try {
            Uri uri = Uri.parse("referrer://install?" + referrer);
            return uri.getQueryParameterNames().isEmpty() ? null : uri;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getParam(Uri uri, String key) {
        if (uri == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The schema to open: the "af_dp" value when there is one, else the referrer's "scheme".
     */
    public static String resolveScheme(String afDp, Uri uri) {
        if (!TextUtils.isEmpty(afDp)) {
            return afDp;
        }
        return getParam(uri, "scheme");
    }

    /**
     * Adds the source to the schema so the opened page reports where it came from.
     */
    public static String appendSource(Context context, String scheme, String source) {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(source)) {
            return scheme;
        }
        return Uri.parse(scheme).buildUpon().appendQueryParameter("source", source).build().toString();
    }

    public static boolean isValidScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && (SchemaRouter.isAppScheme(uri.getScheme()) || AdsAppBaseActivity.isSelfScheme(uri.getScheme()));
    }

    private static void report(Context context, String status, String source, String openUrl) {
        ArticleEvents.DeferredAppLinkEvent event = new ArticleEvents.DeferredAppLinkEvent();
        event.mStatus = status;
        event.mSource = source;
        event.mOpenUrl = openUrl;
        event.mTimeAfterStart = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime();
        EventReporter.report(context, event);
    }
}
