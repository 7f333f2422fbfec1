package com.ss.android.utils.system;

import android.webkit.WebSettings;

public class WebViewUtils {
    public static void setDisplayZoomControls(WebSettings settings, boolean show) {
        if (settings != null) {
            settings.setDisplayZoomControls(show);
        }
    }
}
