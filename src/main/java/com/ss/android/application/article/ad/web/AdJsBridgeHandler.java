/*
 * Handles one bridge host. A URL whose host is "ad_event" and that carries an event parameter goes
 * to AdPageTracker.track with its data, which may be null.
 */
package com.ss.android.application.article.ad.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.framework.hybird.AbstractJsHandler;

/**
 * The bridge message of ad pages: "ad_event" reports an ad event (params event and data).
 */
public class AdJsBridgeHandler extends AbstractJsHandler {

    {
        supportedHosts.put("ad_event", true);
    }

    public AdJsBridgeHandler(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        // A null URI, another host or a missing event returns false, leaving the URL unhandled
        // here.
        if (uri == null || !"ad_event".equals(uri.getHost())) {
            return false;
        }
        String event = uri.getQueryParameter("event");
        if (event == null) {
            return false;
        }
        AdPageTracker.track(getContext(), event, uri.getQueryParameter("data"));
        return true;
    }
}
