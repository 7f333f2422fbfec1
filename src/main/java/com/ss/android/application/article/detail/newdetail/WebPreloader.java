/*
 * Adapts WebPreloadBase onto the shared WebViewPool obtained with the application context; each
 * call does nothing once release has dropped the pool reference.
 */
package com.ss.android.application.article.detail.newdetail;

import com.ss.android.application.app.core.BaseApplication;

public class WebPreloader extends WebPreloadBase {
    private WebViewPool pool;

    WebPreloader() {
        pool = WebViewPool.getInstance(BaseApplication.getInstance());
    }

    @Override
    public boolean isPreloaded(String url) {
        if (pool == null) {
            return false;
        }
        return pool.hasLoaded(url);
    }

    @Override
    public void preload(String url) {
        if (pool != null) {
            pool.preloadUrl(url);
        }
    }

    @Override
    public void release() {
        if (pool != null) {
            // This releases the shared pool itself, which other holders of it also use.
            pool.release();
            pool = null;
        }
    }
}
