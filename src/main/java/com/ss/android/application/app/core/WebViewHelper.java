/*
 * Helpers around WebView: loading a URL with optional Referer and accept-language headers, finding
 * and caching the user agent string, and locating cache directories. The headers depend on whether
 * ActivityRouter counts the URL as local. The user agent search tries a live WebView, then the
 * cache, then the saved value, then a one-time temporary WebView. Cache directories prefer
 * external storage and fall back to the app's internal cache.
 */
package com.ss.android.application.app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.ss.android.framework.config.ServerConfig;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.UserAgentUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewHelper {

    private static String userAgent = null;


    /**
     * Guards the slower user-agent lookups, so only one thread at a time reads the saved value or
     * builds the temporary WebView.
     */
    private static Object lock = new Object();
    /**
     * Set before the temporary WebView is built, so a failed build is never retried in this
     * process.
     */
    private static boolean userAgentInitAttempted = false;


    public static void loadUrl(final String urlParam, final WebView webView) {
        // Defaults: ask for a Referer, send no locale header.
        loadUrlWithHeaders(urlParam, webView, null, true, false);
    }

    public static void loadUrlWithHeaders(final String urlParam, final WebView webView,
            String referer, boolean needReferer, boolean needLocale) {
        if (webView == null || StringUtils.isEmpty(urlParam)) {
            return;
        }

        boolean isLocalUrl = ActivityRouter.isLocalUrl(urlParam);
        Context context = webView.getContext();
        String url = urlParam;
        // ServerConfig rewrites only local URLs loaded into a plain WebView. An SSWebView gets the
        // URL unchanged.
        if (!(webView instanceof SSWebView) && isLocalUrl && context != null) {
            url = ServerConfig.getInstance(context).processUrl(url);
        }
        if (isLocalUrl && needReferer && StringUtils.isEmpty(referer)) {
            referer = AppData.getInstance().getHttpReferer();
        }
        // A non-local URL never gets a Referer, even one the caller passed in.
        if (!isLocalUrl) {
            referer = null;
        }
        // With no headers to add, the one-argument loadUrl is used.
        if (StringUtils.isEmpty(referer) && !needLocale) {
            webView.loadUrl(url);
            return;
        }

        Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        if (!StringUtils.isEmpty(referer)) {
            additionalHttpHeaders.put("Referer", referer);
        }

        if (needLocale) {
            Locale locale = AppData.getInstance().getLocale();
            if (locale != null) {
                // Locale.toString gives forms like en_US, which is sent as en-US. A null locale
                // leaves the header out, so the map may be sent empty.
                additionalHttpHeaders.put("accept-language", locale.toString().replace(
                        "_",
                        "-"
                ));
            }
        }
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public static void warmUpWebView(WebView webView, String refer, String srcUrl) {

    }

    /**
     * Notes a web page event (for example a history update) with the page's URL in the local log.
     */
    public static void reportEvent(WebView webView, String tag, String eventName) {
        String url = webView == null ? null : webView.getUrl();
        com.ss.android.utils.kit.Logger.d(tag, eventName + " " + url);
    }

    public static String getUserAgent(Context context, WebView webView) {
        if (webView != null) {
            // A live WebView's agent takes priority and overwrites the cache, so later calls
            // without a view get the newest value.
            String userAgentFromWebView = webView.getSettings().getUserAgentString();
            if (!StringUtils.isEmpty(userAgentFromWebView)) {
                userAgent = userAgentFromWebView;
                return userAgent;
            }
        }
        if (!StringUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // The cache is checked again inside the lock, because another thread may have filled it
        // while this one waited.
        synchronized (lock) {
            if (!StringUtils.isEmpty(userAgent)) {
                return userAgent;
            }
            userAgent = UserAgentUtils.getSavedUserAgent(context);
            if (!StringUtils.isEmpty(userAgent)) {
                return userAgent;
            }
            // last resort: read the user agent from a temporary WebView, only once
            if (!userAgentInitAttempted && webView == null && context != null && context instanceof Activity) {
                userAgentInitAttempted = true;
                try {
                    // Reached only with an Activity context and no WebView argument. The temporary
                    // view is destroyed right after its agent is read, and any Throwable leaves
                    // userAgent holding the empty saved value.
                    WebView userAgentWebView = new WebView(context);
                    userAgent = userAgentWebView.getSettings().getUserAgentString();
                    userAgentWebView.destroy();
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Crashlytics.logException(new Exception(
                                "in kitkat, get UserAgent still need init webview"));
                    }
                } catch (Throwable e) {
                    //ignore
                }
            }
        }
        // May return null or an empty string when every source fails.
        return userAgent;
    }


    public static File getSplashCacheDir(Context context) {
        File cacheDir = getBaseCacheDir(context, true);
        File splashCacheDir = new File(cacheDir, "splash-cache");
        if (!splashCacheDir.exists()) {
            splashCacheDir.mkdirs();
        }
        return splashCacheDir;
    }

    public static File getCacheDir(Context context, String name) {
        File cacheDir = getBaseCacheDir(context, true);
        File customDir = new File(cacheDir, name);
        if (!customDir.exists()) {
            customDir.mkdirs();
        }
        return customDir;
    }

    private static File getBaseCacheDir(Context context, boolean externalFile) {
        File cacheDir = null;
        String externalStorageState = "";
        // A NullPointerException here leaves the state empty, which counts as unmounted and sends
        // the lookup to the internal cache.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (externalFile
                && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            cacheDir = getExternalCacheDir(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        // Builds <external storage>/Android/data/<package name>/cache by hand and returns null
        // when the folder cannot be created, which makes getBaseCacheDir fall back to internal
        // storage.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"),
                "data");
        File appCacheDir = new File(new File(
                dataDir,
                context.getPackageName()
        ), "cache");

        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

}
