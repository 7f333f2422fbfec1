package com.ss.android.utils.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Pausing and resuming WebViews with their pages' timers and media. */
public class WebViewUtils {
    public static void resume(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.onResume();
            webView.resumeTimers();
        } catch (RuntimeException ignored) {
        }
    }

    public static void pause(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.onPause();
        } catch (RuntimeException ignored) {
        }
    }

    public static void resumeWebView(WebView webView) {
        resume(webView);
    }

    public static void pauseWebView(WebView webView) {
        pause(webView);
    }

    /** Loads the url, "javascript:" ones included; nothing for a null view or url. */
    public static void loadUrl(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (RuntimeException ignored) {
        }
    }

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

    public static void setDisplayZoomControls(WebSettings settings, boolean show) {
        if (settings != null) {
            settings.setDisplayZoomControls(show);
        }
    }
}
