package com.ss.android.utils.web;

import android.webkit.WebView;

public class WebViewUtils {
    public static void loadUrl(WebView webView, String url) {
        com.ss.android.utils.webview.WebViewUtils.loadUrl(webView, url);
    }

    public static void resume(WebView webView) {
        com.ss.android.utils.webview.WebViewUtils.resume(webView);
    }

    public static void pause(WebView webView) {
        com.ss.android.utils.webview.WebViewUtils.pause(webView);
    }
}
