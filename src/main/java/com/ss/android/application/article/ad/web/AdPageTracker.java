package com.ss.android.application.article.ad.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.EventV1;

/**
 * The ad landing pages' tracking: the events a page reports through the bridge, and the action-log
 * script the settings name ("js_actlog_url"), loaded into each finished page.
 */
public class AdPageTracker {

    /** An ad event a page sent, with its JSON data. */
    public static void track(Context context, String eventName, String data) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        EventV1 event = new EventV1(eventName);
        event.combineJsonObject(data);
        EventReporter.report(context, event);
    }

    /** Loads the action-log script into the page; nothing when the settings name none. */
    public static void trackPage(WebView webView, Context context) {
        String url = AdManager.getInstance().adJsActLogUrl.get();
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        String script = "(function(){var s=document.createElement('script');s.src='"
                + url.replace("\\", "\\\\").replace("'", "\\'")
                + "';document.body.appendChild(s);})();";
        webView.evaluateJavascript(script, null);
    }
}
