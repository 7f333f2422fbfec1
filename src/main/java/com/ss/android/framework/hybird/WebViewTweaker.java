/*
 * Static helpers that wind down a WebView when its screen goes away. tweakWebViewOnFinish acts
 * only when the context is a finishing Activity: it loads about:blank and, if snapshotLevel is
 * positive, covers the root view with a bitmap copy of its first child. destroyWebView detaches
 * both clients, takes the view out of its parent and then destroys it, swallowing any error from
 * destroy.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ss.android.uilib.base.SSImageView;
import com.ss.android.utils.kit.Logger;

/**
 * Try to fix webview memory leaks etc.
 */
public class WebViewTweaker {
    /**
     * Gate for the snapshot overlay; only values above zero turn it on, and nothing in this class
     * changes it from -1.
     */
    private static int snapshotLevel = -1;

    public static void tweakWebViewOnFinish(Context context, WebView webView) {
        if (context == null || webView == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                try {
                    // Loading a blank page replaces the current content before the activity goes;
                    // any exception here or in the snapshot steps is swallowed by the catch below.
                    webView.loadUrl("about:blank");

                    if (snapshotLevel > 0) {
                        View v = webView.getRootView();
                        if (v instanceof ViewGroup) {
                            ViewGroup vg = (ViewGroup) v;
                            // The first child of the root group is the view that gets captured,
                            // while the overlay image is added to the root group itself, on top of
                            // that child.
                            v = vg.getChildAt(0);

                            // tricky, call drawingCache to take a snapshot
                            v.setDrawingCacheEnabled(true);
                            // createBitmap copies the cache so the bitmap stays usable after the
                            // drawing cache is disabled on the next line.
                            Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
                            v.setDrawingCacheEnabled(false);

                            ImageView img = new SSImageView(activity);
                            img.setImageBitmap(bitmap);
                            img.setVisibility(View.VISIBLE);
                            vg.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }

                if (Logger.isEnabled()) {
                    Logger.info("WebViewTweaker", "tweak webview pause when finishing");
                }
            }
        }
    }


    public static void destroyWebView(final WebView webView) {
        if (webView == null) {
            return;
        }

        // remove webview ref of client
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);

        // remove from parent node
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) parent;
            // The view leaves its parent before destroy is called, so the container no longer
            // holds a destroyed view.
            container.removeView(webView);
        }

        try {
            webView.destroy();
        } catch (Throwable t) {
            //ignore
        }
    }
}
