package com.ss.android.utils.webview;

import android.webkit.WebView;

public class WebDebugHelper {
    /** Lets desktop tools inspect the app's WebViews. */
    public static void setDebugEnabled(boolean enabled) {
        try {
            WebView.setWebContentsDebuggingEnabled(enabled);
        } catch (RuntimeException ignored) {
            // no WebView on this device
        }
    }
}
