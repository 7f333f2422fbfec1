// Stands in for the maker's WebView debug helper (com.bytedance.common.webview.WebViewDebugHelper).
package com.bytedance.common.webview;

import android.webkit.WebView;

public class WebViewDebugHelper {
    public static void setDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
