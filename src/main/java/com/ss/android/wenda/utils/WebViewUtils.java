/*
 * Loads a URL into a WebView through a loader chosen once, in the static initializer, by API
 * level. From KitKat on, URLs starting with "javascript:" run through evaluateJavascript; other
 * URLs, and script calls that throw, fall back to loadUrl. Older versions always use loadUrl. A
 * null WebView is ignored and thrown errors are swallowed, so callers get no signal of failure.
 */
package com.ss.android.wenda.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class WebViewUtils {
    static LegacyWebViewLoader loader;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists only from API 19, which is why the loader is split at
            // KitKat.
            loader = new ModernWebViewLoader();
        } else {
            loader = new LegacyWebViewLoader();
        }
    }

    public static void loadUrl(WebView webView, String url) {
        loader.loadUrl(webView, url);
    }

    private static class LegacyWebViewLoader {
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }

            try {
                webView.loadUrl(url);
            } catch (Throwable t) {
            }
        }
    }

    @TargetApi(19)
    private static class ModernWebViewLoader extends LegacyWebViewLoader {
        @Override
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }
            boolean javascriptCalled = false;
            if (url != null && url.startsWith("javascript:")) {
                try {
                    webView.evaluateJavascript(url, null);
                    // The flag is set only after evaluateJavascript returns normally, so any throw
                    // leads to the loadUrl fallback below.
                    javascriptCalled = true;
                } catch (Throwable e) {
                    boolean illegalState = e instanceof IllegalStateException;
                }
            }
            // 未能通过evaluateJavascript执行时退回到loadUrl
            if (!javascriptCalled) {
                try {
                    webView.loadUrl(url);
                } catch (Throwable t) {
                }
            }
        }
    }
}
