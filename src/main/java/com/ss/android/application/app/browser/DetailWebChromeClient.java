/*
 * Forwards progress and fullscreen-video events from a WebView to a WebViewCallback host, passing
 * along the pageIndex given at construction. The host is held weakly, so once it is collected
 * every forwarded callback becomes a no-op.
 */
package com.ss.android.application.app.browser;

import android.view.View;
import android.webkit.WebView;

import com.ss.android.application.article.detail.newdetail.WebViewCallback;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailWebChromeClient extends BaseWebChromeClient {

    /**
     * The weak reference keeps this client from holding the host alive after it is gone.
     */
    final WeakReference<WebViewCallback> hostRef;
    private int pageIndex;

    public DetailWebChromeClient(WebViewCallback host, int pageIndex) {
        super(host.getActivity4());
        hostRef = new WeakReference<>(host);
        this.pageIndex = pageIndex;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.onProgressChanged(view, newProgress, pageIndex);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (Logger.isDebug()) {
            Logger.debug("DetailActivity", message + " -- line " + lineNumber);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.showCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        WebViewCallback host = hostRef.get();
        if (host != null) {
            host.exitFullscreen();
        }
    }
}
