/*
 * Keeps a fixed number of WebViews, created once for a single process-wide instance, that preload
 * urls. preloadUrl skips urls already finished or pending, picks the first idle WebView and loads
 * the url there, marking that slot busy; PreloadWebViewClient.onPageFinished frees the slot again
 * and records the url's hash as loaded, which hasLoaded then reports. Urls are tracked by
 * String.hashCode, not by their text. release destroys every WebView and drops the loaded set,
 * after which preloadUrl and hasLoaded return early.
 */
package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;

public class WebViewPool {
    /**
     * Read by the field initialiser, which runs before the constructor body uses it to size every
     * per-slot array; all those arrays share one slot index.
     */
    private final int poolSize = DisplaySettings.getInstance().webViewPoolSize.getValue();
    /**
     * Hashes of urls whose page has finished loading; checked by preloadUrl and hasLoaded.
     */
    private LRUCacheLinkedHashMap<Integer, Boolean> loadedUrls;

    private final WebView[] webViews;
    // Holds a WebView's id while it is loading a url; a WebView whose id differs is idle.
    private int[] webViewIds;
    /**
     * Per slot, a map from finished url hash to the WebView's id; created only for slots whose
     * WebView was built.
     */
    private SparseIntArray[] urlIdMaps;
    private long[] lastUsedTimes;
    private int[] urlHashes;

    private static WebViewPool instance = null;

    private WebViewPool() {
        webViews = new WebView[poolSize];
        webViewIds = new int[poolSize];
        loadedUrls = new LRUCacheLinkedHashMap<>(16);
        urlIdMaps = new SparseIntArray[poolSize];
        lastUsedTimes = new long[poolSize];
        urlHashes = new int[poolSize];
    }

    /**
     * Builds the pool and its WebViews on the first call only; the context given on later calls is
     * not used.
     */
    public static WebViewPool getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewPool();
            instance.initWebViews(context);
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViews(Context context) {
        for (int i = 0; i < poolSize; i++) {
            WebView webView;
            // WebView construction can throw; such a slot stays null and every loop over the pool
            // skips it.
            try {
                webView = new WebView(context);
            } catch (Exception e) {
                ErrorLogger.logException(e);
                webView = null;
            }

            if (webView != null) {
                // The id set here is what loadUrlInView stores in webViewIds to mark the slot
                // busy.
                webView.setId(ViewUtils.generateViewId());
                WebViewHelper.configureCache(webView, context);

                webView.setWebViewClient(new PreloadWebViewClient());
                webViews[i] = webView;

                urlIdMaps[i] = new SparseIntArray(16);
            }
        }
    }

    /**
     * Returns the first slot by index whose view exists and is not busy, or null when every view
     * is busy or missing.
     */
    private WebView findIdleWebView() {
        if (webViewIds == null || webViewIds.length != poolSize) {
            return null;
        }

        if (webViews == null || webViews.length != poolSize) {
            return null;
        }

        for (int i = 0; i < poolSize; i++) {
            WebView webView = webViews[i];
            if (webView != null) {
                if (webView.getId() != webViewIds[i]) {
                    return webView;
                }
            }
        }
        return null;
    }

    private void loadUrlInView(WebView webView, String url) {
        if (webViews == null || webViews.length != poolSize) {
            return;
        }

        int index;
        // Finds the slot by identity; if the view is not in the pool, index ends at poolSize and
        // the bounds checks below return.
        for (index = 0; index < poolSize; index++) {
            if (webView == webViews[index]) {
                break;
            }
        }

        if (lastUsedTimes == null || index >= lastUsedTimes.length) {
            return;
        }

        if (webViewIds == null || index >= webViewIds.length) {
            return;
        }

        if (urlHashes == null || index >= urlHashes.length) {
            return;
        }

        if (webView == null) {
            return;
        }

        lastUsedTimes[index] = System.currentTimeMillis();
        // Storing the view's own id marks the slot busy until onPageFinished resets it.
        webViewIds[index] = webView.getId();
        urlHashes[index] = url.hashCode();

        // Same url: reload if nothing has progressed or the page already finished; a load already
        // under way is left to finish.
        if (TextUtils.equals(url, webView.getUrl())) {
            if (webView.getProgress() <= 0 || webView.getProgress() >= 100) {
                webView.reload();
            }
        } else {
            webView.loadUrl(url);
            webView.setTag(url);
        }
    }

    void preloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (loadedUrls == null) {
            return;
        }

        int hash = url.hashCode();
        if (loadedUrls.containsKey(hash)) {
            return;
        }
        if (loadedUrls.containsPendingKey(hash)) {
            return;
        }

        // With no idle view the url is dropped, not queued.
        WebView idleWebView = findIdleWebView();
        if (idleWebView != null) {
            loadUrlInView(idleWebView, url);
        }
    }

    public void release() {
        if (webViews != null && webViews.length == poolSize) {
            for (int i = 0; i < poolSize; i++) {
                WebView webView = webViews[i];
                if (webView != null) {
                    WebViewHelper.stopAndClear(webView);
                    destroyWebView(webView);
                }
            }
        }
        if (loadedUrls != null) {
            loadedUrls.clear();
            loadedUrls = null;
        }
    }

    private void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.destroy();
        }
    }

    boolean hasLoaded(String url) {
        if (!ActivityRouter.isNotEmpty(url)) {
            return false;
        }
        if (loadedUrls == null) {
            return false;
        }

        int hash = url.hashCode();
        return loadedUrls.containsKey(hash);
    }

    private class PreloadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // The tag is the url last passed to loadUrl in loadUrlInView, not the url given here,
            // so the requested url is recorded even if the finished url differs.
            String tag = (String) webView.getTag();
            if (ActivityRouter.isNotEmpty(tag)) {
                int hash = tag.hashCode();
                if (urlIdMaps != null && webViews != null) {
                    // Locates the slot of the finished view by identity, bounded by every array's
                    // length.
                    for (int i = 0; i < poolSize && i < webViews.length && i < urlIdMaps.length; i++) {
                        if (webView != webViews[i]) {
                            continue;
                        }

                        if (urlIdMaps[i] == null) {
                            continue;
                        }
                        urlIdMaps[i].put(hash, webView.getId());
                        // The WebView is idle again.
                        webViewIds[i] = -1;
                        break;
                    }
                }

                // Recording the hash here makes later preloadUrl calls for this url return early
                // and hasLoaded return true.
                if (loadedUrls != null) {
                    loadedUrls.put(hash, true);
                }
            }
        }
    }
}
