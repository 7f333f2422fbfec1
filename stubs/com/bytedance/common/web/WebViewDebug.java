// Stands in for the maker's WebView debug switch (com.bytedance.common.web.WebViewDebug).
package com.bytedance.common.web;

import android.webkit.WebView;

public class WebViewDebug {
    public static void setDebuggable(boolean debuggable) {
        WebView.setWebContentsDebuggingEnabled(debuggable);
    }
}
