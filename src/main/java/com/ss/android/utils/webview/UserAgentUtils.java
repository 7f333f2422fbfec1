package com.ss.android.utils.webview;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtils {
    /** The system WebView's default user agent, read without creating a WebView; null when unavailable. */
    public static String getSavedUserAgent(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
