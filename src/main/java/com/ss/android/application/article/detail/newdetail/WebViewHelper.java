/*
 * Static WebView helpers: one stops a view after pointing it at a blank page, the other turns on
 * the app cache in the app's cache directory, preferring cached content over the network.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ss.android.framework.hybird.WebViewTweaker;

import java.io.File;

public class WebViewHelper extends WebViewTweaker {
    public static void stopAndClear(WebView webview) {
        if (webview != null) {
            webview.loadUrl("about:blank");
            webview.loadUrl(null);
            webview.stopLoading();
        }
    }

    public static void configureCache(WebView webView, Context context) {
        File cacheDir = context.getCacheDir();

        // Settings stay untouched when the cache directory is missing.
        if (cacheDir != null && cacheDir.exists()) {
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setAppCachePath(cacheDir.getPath());
        }
    }
}
