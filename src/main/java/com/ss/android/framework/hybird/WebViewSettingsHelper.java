/*
 * Applies a fixed set of WebSettings to a WebView and can add a long-press menu for saving images.
 * Callers use create, optionally setHardwareAccelerated, then apply. In this class only hardware
 * acceleration has a setter; the other options keep their initial true values. The Context is held
 * weakly, and apply does nothing once it has been collected.
 */
package com.ss.android.framework.hybird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

import com.ss.android.application.app.cache.CachePaths;
import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.system.WebSettingsUtils;
import com.ss.android.utils.webview.WebViewUtils;

import java.lang.ref.WeakReference;

public class WebViewSettingsHelper {
    private WeakReference<Context> contextRef;
    private boolean jsEnabled = true;
    private boolean zoomEnabled = true;
    private boolean wideViewPort = true;
    private boolean longClickSaveImage = true;
    private boolean domStorageEnabled = true;
    private boolean fileAccessEnabled = true;
    /**
     * True means network images are loaded, because apply passes the negation to
     * setBlockNetworkImage.
     */
    private boolean blockNetworkImages = true;
    private boolean hardwareAccelerated = true;

    public static WebViewSettingsHelper create(Context context) {
        return new WebViewSettingsHelper(context);
    }

    private WebViewSettingsHelper(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * 是否使用硬件加速
     */
    public WebViewSettingsHelper setHardwareAccelerated(boolean hardwareAccelerated) {
        this.hardwareAccelerated = hardwareAccelerated;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        // Does nothing when there is no view or the Context has been collected.
        if (webView == null || contextRef.get() == null) {
            return;
        }

        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        // A failure here is logged, and the remaining settings are still applied.
        try {
            settings.setJavaScriptEnabled(jsEnabled);
        } catch (Exception e) {
            Logger.error("SSWebSettings", "setJavaScriptEnabled failed");
        }

        if (zoomEnabled) {
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            // Zoom and pinch-zoom are on, but the on-screen zoom buttons are hidden.
            WebViewUtils.setDisplayZoomControls(settings, false);
        } else {
            settings.setSupportZoom(false);
        }

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(wideViewPort);
        settings.setDomStorageEnabled(domStorageEnabled);
        settings.setAllowFileAccess(fileAccessEnabled);
        settings.setBlockNetworkImage(!blockNetworkImages);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an https page never loads http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Only turning acceleration off changes anything here, by moving the view to a software
        // layer; otherwise the view's layer type is left as it is.
        if (!hardwareAccelerated) {
            ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE, null);
        }

        // Runs after all the settings above, on the same settings object.
        WebSettingsUtils.configure(webView.getSettings(), true);

        applyLongClickSaveImage(webView, longClickSaveImage);
    }

    private void applyLongClickSaveImage(WebView webView, boolean longClickSaveImage) {
        // Disabling clears both the listener and long-clickability, so no earlier listener stays
        // attached.
        if (!longClickSaveImage) {
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
            return ;
        }

        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!(v instanceof WebView)) {
                    return false;
                }

                final WebView webView = (WebView) v;
                final WebView.HitTestResult result = webView.getHitTestResult();

                if (result == null || webView.getSettings() == null) {
                    return false;
                }

                // Only long presses on images or image links are handled. Returning false for
                // anything else leaves the long press unconsumed.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                    final String imageUrl = result.getExtra();
                    final Context context = webView.getContext();

                    if (imageUrl == null || context == null) {
                        return false;
                    }

                    // URLs that ActivityRouter rejects get no dialog.
                    if (!ActivityRouter.isValidUrl(imageUrl)) {
                        return false;
                    }

                    AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context);
                    builder.setTitle(imageUrl);
                    builder.setItems(new String[]{ context.getString(R.string.webview_save_image)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves into the gallery folder, sending the page's own user agent
                            // string with the request.
                            ImageSaver.saveImage(context, imageUrl, CachePaths.galleryFolder, webView.getSettings().getUserAgentString(), null, null, null);
                        }
                    });
                    builder.show();
                    return true;
                }

                return false;
            }
        });
    }
}
