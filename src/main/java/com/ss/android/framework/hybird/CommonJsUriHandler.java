/*
 * Serves the "back" and "alert" bridge urls, registered as supported hosts when each instance is
 * built; shouldOverrideUrl acts on the page's activity and returns true only when it has handled
 * the url.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Handles the bridge messages every page may send: "back" closes the page, "alert" shows a
 * message (params title and message).
 */
public class CommonJsUriHandler extends AbstractJsHandler {

    {
        supportedHosts.put("back", true);
        supportedHosts.put("alert", true);
    }

    public CommonJsUriHandler(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, Uri uri) {
        if (uri == null) {
            return false;
        }
        Activity activity = getActivity();
        // Without a live activity nothing can be shown, so the url is left unhandled.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String host = uri.getHost();
        if ("back".equals(host)) {
            activity.onBackPressed();
            return true;
        } else if ("alert".equals(host)) {
            String title = uri.getQueryParameter("title");
            String message = uri.getQueryParameter("message");
            // An alert with neither title nor message counts as unhandled; either one alone is
            // enough to show it.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                return false;
            }
            // Only OK dismisses the dialog, and nothing reports back to the page.
            new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
            return true;
        }
        return false;
    }
}
