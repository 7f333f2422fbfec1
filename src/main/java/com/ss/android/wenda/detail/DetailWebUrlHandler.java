/*
 * Decides, by scheme, whether the WebView loads a url itself or the url is handled natively. Urls
 * that cannot be parsed, have no scheme or use a non-web scheme are consumed. Web and about urls
 * are left to the WebView, and "bytedance" urls are routed to a DetailWebCallback by host.
 * Exceptions while parsing or opening are swallowed.
 */
package com.ss.android.wenda.detail;

import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.WapStatHelper;

public class DetailWebUrlHandler {
    /**
     * Public, static and shared by every call; the null check in shouldOverrideUrl covers the case
     * where it has been set to null.
     */
    public static WapStatHelper wapStatHelper = new WapStatHelper();

    // Returns true when the url is consumed here and the WebView must not load it itself.
    public static boolean shouldOverrideUrl(WebView webView, String url, int event, DetailWebCallback detailWebCallback) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        String scheme = null;
        try {
            if (uri != null) {
                scheme = uri.getScheme();
            }
        } catch (Exception e) {
        }
        // A url that cannot be parsed or has no scheme is consumed, and nothing loads.
        if (uri == null || scheme == null) {
            return true;
        }
        if (scheme.equals("bytedance")) {
            handleBytedanceUrl(webView, url, detailWebCallback);
            return true;
        } else if (URLUtil.isNetworkUrl(url)) {
            // Clears tags kept on the WebView before it loads a new page, then reports the
            // navigation with its event code.
            webView.setTag(R.id.webview_transform_key, null);
            webView.setTag(R.id.webview_support_js, null);
            if (wapStatHelper != null) {
                wapStatHelper.onUrlLoading(webView, url, event);
            }
            return false;
        } else if (scheme.equals("about") || "about:blank".equals(url)) {
            webView.setTag(R.id.webview_transform_key, null);
            return false;
        } else {
            try {
                // sslocal and localsdk urls are adapted first; AppData gets the first chance to
                // handle the url, and openSchema runs only when it declines.
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    url = AdsAppBaseActivity.adaptSchema(url);
                }
                if (!AppData.getInstance().tryHandleUrl(url)) {
                    AdsAppBaseActivity.openSchema(webView.getContext(), url);
                }
            } catch (Exception e) {
            }
            return true;
        }
    }

    private static void handleBytedanceUrl(WebView webView, String url, DetailWebCallback detailWebCallback) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            uri = null;
        }
        if (uri != null) {
            String host = uri.getHost();
            if ("domReady".equals(host)) {
                detailWebCallback.onWebViewReady(webView);
            } else if ("large_image".equals(host)) {
                String imageUrl = uri.getQueryParameter("url");
                String indexParam = uri.getQueryParameter("index");
                // Stays 0 when index is missing or not a number, because Integer.parseInt throws
                // NumberFormatException for null as well: "3" gives 3 and "abc" gives 0.
                int imageIndex = 0;
                try {
                    imageIndex = Integer.parseInt(indexParam);
                } catch (NumberFormatException e) {
                }
                detailWebCallback.handleUriAction(uri, imageUrl, imageIndex);
            } else {
                // Any other host, including a missing one, is passed on whole.
                detailWebCallback.handleUri(uri);
            }
        }
    }
}
