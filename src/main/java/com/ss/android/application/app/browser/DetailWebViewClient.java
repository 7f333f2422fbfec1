/*
 * Forwards page lifecycle callbacks of a WebView to a weakly held WebViewCallback host, tagged
 * with pageIndex, and does its own history bookkeeping. doUpdateVisitedHistory clears history once
 * for a page tagged under webview_clear_history_key. It also uses the webview_history_key tag to
 * tell the host whether an update is the first one for that WebView. Once the host is collected,
 * forwarding stops, and shouldOverrideUrlLoading returns false.
 */
package com.ss.android.application.app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.ss.android.application.app.browser.gecko.GeckoWebViewClient;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.article.detail.newdetail.WebViewCallback;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailWebViewClient extends GeckoWebViewClient {
    /**
     * Used both as the log tag and as the source name in reportHistoryUpdate.
     */
    private final static String TAG = "d";
    /**
     * The constructor always overwrites the -1 default.
     */
    public int pageIndex = -1;
    volatile String lastUrl;
    final WeakReference<WebViewCallback> hostRef;

    public DetailWebViewClient(WebViewCallback host, int pageIndex) {
        hostRef = new WeakReference<>(host);
        this.pageIndex = pageIndex;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (Logger.isDebug() && !ActivityRouter.isIgnoredUrl(url)) {
            Logger.debug(TAG, "onLoadResource " + url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.onConsoleEvent(view, url, pageIndex);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            return host.shouldHandleMessage(view, url, pageIndex);
        } else {
            return false;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.onReceivedError(view, errorCode, description, failingUrl, pageIndex);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.onJsPrompt(view, url, pageIndex);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (Logger.isDebug()) {
            Logger.verbose(TAG, "doUpdateVisitedHistory " + url + " " + isReload);
        }
        reportHistoryUpdate(view, "updateHistory");
        // If the WebView's original URL equals the URL stored under the clear-history tag, history
        // is cleared when there is any and the tag is removed, so this happens only once per
        // tagging.
        String originalUrl = view.getOriginalUrl();
        if (originalUrl != null && originalUrl.equals(view.getTag(com.ss.android.article.pagenewark.R.id.webview_clear_history_key))) {
            if(view.canGoBack() || view.canGoForward()) {
                view.clearHistory();
            }
            view.setTag(com.ss.android.article.pagenewark.R.id.webview_clear_history_key, null);
            reportHistoryUpdate(view, "updateHistory-clear");
        }
        WebViewCallback host = hostRef.get();
        if (host != null) {
            // The last argument is true only before the history tag is set to TRUE just below.
            // Example: the first update on a WebView passes true, and every later one passes
            // false.
            host.onPageStateChanged(view, url, isReload,
                (view.getTag(com.ss.android.article.pagenewark.R.id.webview_history_key)) != Boolean.TRUE);
        }
        view.setTag(com.ss.android.article.pagenewark.R.id.webview_history_key, Boolean.TRUE);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }

    static void reportHistoryUpdate(WebView webView, String eventName) {
        WebViewHelper.reportEvent(webView, TAG, eventName);
    }
}
