// Stands in for the maker's WebView lifecycle helper (com.bytedance.common.webview.WebViewLifecycle).
package com.bytedance.common.webview;

import android.webkit.WebView;

public class WebViewLifecycle {
    public static void onResume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void onPause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }
}
