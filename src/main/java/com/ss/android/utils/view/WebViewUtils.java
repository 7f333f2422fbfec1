package com.ss.android.utils.view;

import android.webkit.WebView;

public class WebViewUtils {
    /** How much the page is scaled: css pixels times this give view pixels. */
    @SuppressWarnings("deprecation")
    public static float getScale(WebView webView) {
        if (webView == null) {
            return 1f;
        }
        float scale = webView.getScale();
        if (scale <= 0f) {
            scale = webView.getResources().getDisplayMetrics().density;
        }
        return scale;
    }
}
