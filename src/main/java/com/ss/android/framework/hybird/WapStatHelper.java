package com.ss.android.framework.hybird;

import android.os.SystemClock;
import android.webkit.WebView;

import com.ss.android.framework.statistic.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measures the loading of web pages: how long each page took, which urls it went through and
 * which failed. The results go to the local event log ("wap_stat"). The source argument tells
 * which screen the web view is in.
 */
public class WapStatHelper {

    private long pageStart;
    private String currentUrl;
    private int redirects;
    private boolean failed;
    private long minDuration;
    private long maxDuration = Long.MAX_VALUE;

    /** Only loads that took between min and max ms are logged; 0 means no limit. */
    public void setTimes(long minMs, long maxMs) {
        this.minDuration = Math.max(0, minMs);
        this.maxDuration = maxMs > 0 ? maxMs : Long.MAX_VALUE;
    }

    public void onPageStarted(WebView view, String url, int source) {
        pageStart = SystemClock.elapsedRealtime();
        currentUrl = url;
        redirects = 0;
        failed = false;
    }

    public void onUrlLoading(WebView view, String url, int source) {
        redirects++;
        currentUrl = url;
    }

    public void onOverrideUrlLoading(WebView view, String url, int source) {
        onUrlLoading(view, url, source);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl, int source) {
        failed = true;
        JSONObject params = new JSONObject();
        try {
            params.put("url", failingUrl);
            params.put("error_code", errorCode);
            params.put("error_desc", description);
            params.put("source", source);
        } catch (JSONException e) {
            return;
        }
        AppLog.onEventV3("wap_stat_error", params);
    }

    public void onPageFinished(WebView view, String url, int source) {
        if (pageStart <= 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - pageStart;
        pageStart = 0;
        if (duration < minDuration || duration > maxDuration) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("url", url != null ? url : currentUrl);
            params.put("duration", duration);
            params.put("redirects", redirects);
            params.put("success", failed ? 0 : 1);
            params.put("source", source);
        } catch (JSONException e) {
            return;
        }
        AppLog.onEventV3("wap_stat", params);
    }
}
