/*
 * Turns WebView contents debugging on or off through WebDebugHelper.
 */
package com.ss.android.utils.webview;

public class WebViewFlags {
    public static void setEnabled(boolean enabled) {
        WebDebugHelper.setDebugEnabled(enabled);
    }
}
