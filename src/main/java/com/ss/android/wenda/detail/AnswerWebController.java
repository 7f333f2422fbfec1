/*
 * Drives the SSWebView that shows one answer. configureWebView installs the clients, hardware
 * acceleration and user agent, and loadContent then builds a full HTML page from detailData and
 * loads it against a local asset base URL. Image, video and lazy-load behaviour is chosen from the
 * current network and AppData policies and reaches the page script through meta tags and global
 * variables. onPause and onResume pair up to throttle the page, with the WeakHandler blocking
 * network loads after a delay. release tears the view down, after which the controller holds no
 * web view, and ImageProvider events reach the SchemaHandler only for this answer.
 */
package com.ss.android.wenda.detail;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bytedance.common.webview.WebViewDebugHelper;
import com.bytedance.common.webview.WebViewLifecycle;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.handler.WeakHandler;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.newdetail.WebViewCallback;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.article.js.ArticleTemplateManager;
import com.ss.android.wenda.model.detail.AnswerDetailData;
import com.ss.android.wenda.utils.WebViewUtils;
import com.ss.android.wenda.utils.WendaUtils;

import java.util.Map;

/**
 * Web 控制类
 */
public class AnswerWebController implements WeakHandler.IHandler, ImageProvider.RemoteImageListener {

    /**
     * Posted by onPause and removed by onResume; when it is delivered, handleMsg blocks network
     * loads.
     */
    private static final int MSG_BLOCKING_NETWORK = 10011;

    private AbsDetailScrollView scrollView;
    private SSWebView webView;
    private Context context;
    private SchemaHandler schemaHandler;

    private boolean loading;
    private boolean pageLoaded;
    /**
     * Incremented on each loadContent and placed in the base URL, so each load gets a distinct
     * URL; the first load uses token=1.
     */
    private int loadToken = 0;
    private AnswerDetailData detailData;
    private DetailWebCallback callback;

    private WeakHandler handler = new WeakHandler(this);
    private String currentUrl;

    /**
     * 构造方法
     */
    public AnswerWebController(Context context, AbsDetailScrollView scrollView,
                               SSWebView webView, AnswerDetailData detailData, DetailWebCallback callback,
                               SchemaHandler schemaHandler) {
        this.context = context;
        this.scrollView = scrollView;
        this.webView = webView;
        this.detailData = detailData;
        this.callback = callback;
        this.schemaHandler = schemaHandler;
        // Paired with the unregister in release; until release runs, onRemoteImageLoaded may be
        // called.
        ImageProvider.register(this);
    }

    /**
     * 初始化 Webview
     */
    public void configureWebView(WebViewCallback webCallback, boolean scrolling) {

        DetailWebViewClient webViewClient = new DetailWebViewClient(webCallback, 0);
        DetailWebChromeClient chromeClient = new DetailWebChromeClient(webCallback, 0);

        // Hardware acceleration is on only from Jelly Bean upward and only when scrolling is
        // false; on older releases it is always off.
        boolean enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? !(scrolling) : false;

        WebViewSettingsHelper.create(context).setHardwareAccelerated(enabled).apply(webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        String userAgentString = AppData.getInstance().getUserAgent(context, webView);
        webView.getSettings().setUserAgentString(userAgentString);
        // Remote WebView debugging is turned on in debug builds, or when AppData reports article
        // content hosts.
        if (Logger.isDebug() || AppData.getInstance().hasArticleContentHosts()) {
            WebViewDebugHelper.setDebuggingEnabled(true);
        }
    }

    /**
     * 加载 Web 内容
     */
    public void loadContent() {
        // Without detail data nothing loads, and the loading flags and token keep their previous
        // values.
        if (detailData == null) {
            return;
        }
        loading = true;
        pageLoaded = false;
        loadToken++;

        // This URL carries the answer id and load token and serves as the base URL, the history
        // URL and the clear-history tag value.
        String url = "file:///android_asset/article/?item_id="
                + detailData.answer.ansid + "&token=" + loadToken;
        String jsPath = ArticleTemplateManager.getInstance().getBaseUrl(context);
        Log.d("jsPath", jsPath);
        String js = jsPath + "js/buzzqa.js";
        String css = jsPath + "css/buzzqa.css";
        String lib = jsPath + "js/lib.js";
        StringBuilder sb = new StringBuilder();
        String loadImage = null;
        boolean loadImages = true;
        int imgLoadPolicy = AppData.getInstance().getImageLoadPolicy();
        NetworkUtils.NetworkType type = NetworkUtils.e(context);
        // Image mode: no network gives "none"; Wi-Fi or policy 1 gives "origin"; otherwise policy
        // 2 gives "none" and any other policy gives "thumb". Example: a mobile network with policy
        // 0 gives "thumb" with images shown.
        if (type == NetworkUtils.NetworkType.NONE) {
            loadImages = false;
            loadImage = "none";
        } else if (type == NetworkUtils.NetworkType.WIFI || imgLoadPolicy == 1) {
            loadImage = "origin";
        } else if (imgLoadPolicy != 2) {
            loadImage = "thumb";
        } else {
            loadImages = false;
            loadImage = "none";
        }

        // Detection of content size changes is enabled only in thumb mode.
        scrollView.setEnableDetectContentSizeChange("thumb".equals(loadImage));
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0\" >\n");

        boolean loadVideo = NetworkUtils.c(context);

        // The prefix is a constant non-null string, so the inline script block below is always
        // written with url_prefix set.
        String mImageUrlPrefix = "content://com.ss.android.application.article.detail.ImageProvider" + 1184 + "/";

        boolean close_lazyload = false;
        int lazyload = AppData.getInstance().getCategoryLazyLoadPolicy();
        // Lazy loading is switched off for policy 2 on 3G or Wi-Fi and for policy 1 on Wi-Fi;
        // every other policy keeps it on. Example: policy 2 on MOBILE_3G sets close_lazyload to
        // true.
        if (lazyload == 1 || lazyload == 2) {
            if (lazyload == 2 && (type == NetworkUtils.NetworkType.MOBILE_3G || type == NetworkUtils.NetworkType.WIFI)) {
                close_lazyload = true;
            }
            if (lazyload == 1 && type == NetworkUtils.NetworkType.WIFI) {
                close_lazyload = true;
            }
        }
        // show_avatar follows loadImages, so it is 0 exactly when load_image is "none".
        sb.append("<meta name=\"show_avatar\" content=\"").append(loadImages ? 1 : 0).append("\" >\n");
        sb.append("<meta name=\"show_video\" content=\"").append(loadVideo ? 1 : 0).append("\" >\n");
        sb.append("<meta name=\"load_image\" content=\"").append(loadImage).append("\" >\n");
        sb.append("<meta name=\"group_id\" content=\"").append(detailData.answer.ansid).append("\" >\n");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(css).append("\" />\n");
        if (mImageUrlPrefix != null || close_lazyload) {
            sb.append("<script type=\"text/javascript\">\n");
            if (mImageUrlPrefix != null) {
                sb.append("  var url_prefix = \"").append(mImageUrlPrefix).append("\";\n");
            }
            if (close_lazyload) {
                sb.append("  var close_lazyload = ").append("true").append(";\n");
            }
            sb.append("</script>\n");
        }
        // The answer content goes into the body as raw HTML ahead of the scripts, so the scripts
        // run after the content has been parsed.
        sb.append("</head><body>").append(detailData.answer.content);
        // h5_extra is always an empty object here.
        String video = "{}";
        sb.append("<script type=\"text/javascript\">window.h5_extra = ").append(video).
            append("; </script>");
        // mWendaExtraStr is written out as JavaScript source, so it has to be a valid expression
        // such as a JSON object.
        sb.append("<script type=\"text/javascript\">window.wenda_extra = ").append(detailData.mWendaExtraStr).
            append("; </script>");
        sb.append("<script type=\"text/javascript\" src=\"").append(lib).append("\"></script>");
        sb.append("<script type=\"text/javascript\" src=\"").append(js).append("\" ></script>");
        sb.append("</body></html>");

        // Passing the same URL as base and history URL lets the relative script and style paths
        // resolve against it.
        webView.loadDataWithBaseURL(url, sb.toString(), "text/html", "utf-8", url);
        webView.setTag(R.id.webview_transform_key, Boolean.TRUE);
        webView.setTag(R.id.webview_support_js, null);
        webView.setTag(R.id.webview_clear_history_key, url);
        currentUrl = url;
    }

    /**
     * url is placed as-is inside insertDiv(...), so it must already be a valid JavaScript
     * argument, such as a quoted string.
     */
    public void insertDiv2(String url) {
        if (CollectionUtils.a(url)) {
            return;
        }
        String js = "javascript:insertDiv(" + url + ")";
        WebViewUtils.loadUrl(webView, js);
    }

    /**
     * The value from UIUtils.a is capped at the scroll view's height. Layout is requested only
     * when the height actually changed and the web view is visible.
     */
    public void adjustHeight(int realHeightDp) {
        int realHeight = (int) UIUtils.a(context, (float) realHeightDp);
        int webViewFinalHeight = Math.min(realHeight, scrollView.getHeight());
        if (webView.getLayoutParams().height != webViewFinalHeight) {
            webView.getLayoutParams().height = webViewFinalHeight;
            if (webView.getVisibility() == View.VISIBLE) {
                webView.requestLayout();
            }
        }
    }

    /**
     * Undoes onPause: it cancels a pending network block, lifts any block already applied and
     * turns JavaScript back on.
     */
    public void onResume() {
        handler.removeMessages(MSG_BLOCKING_NETWORK);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewLifecycle.onResume(webView);
    }

    /**
     * The page is told it is disappearing before the web view pauses. In the background,
     * JavaScript is switched off at once; otherwise network loads are blocked after 120000 ms (two
     * minutes) unless onResume cancels the message first.
     */
    public void onPause() {
        notifyPageDisappear();
        WebViewLifecycle.onPause(webView);
        WebViewTweaker.tweakWebViewOnFinish(context, webView);
        if (callback.isBackground()) {
            webView.getSettings().setJavaScriptEnabled(false);
        } else {
            handler.sendEmptyMessageDelayed(MSG_BLOCKING_NETWORK, 120000L);
        }
    }

    private void notifyPageDisappear() {
        if (webView != null) {
            WebViewUtils.loadUrl(webView, "javascript:window.on_page_disappear&&on_page_disappear()");
        }
    }

    /**
     * Unregistering first stops image callbacks from reaching a destroyed view. The view loads
     * about:blank and stops before it is destroyed, and clearing the reference makes handleMsg
     * ignore any late message.
     */
    public void release() {
        ImageProvider.unregister(this);
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
        }
        WebViewTweaker.destroyWebView(webView);
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
        webView = null;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_BLOCKING_NETWORK:
                // The delayed message can arrive after the activity is destroyed or release has
                // run, and it is ignored then; an exception from the settings call is swallowed.
                if (callback.isActivityDestroyed() || webView == null) {
                    return;
                }
                try {
                    webView.getSettings().setBlockNetworkLoads(true);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onRemoteImageLoaded(String type, Map<String, Object> payload, long groupId) {
        // Events are dropped while in the background. Otherwise one is handled only when groupId
        // equals the parsed answer id, which is 0 when there is no detail data.
        if (callback.isBackground()) {
            return;
        }
        if (schemaHandler != null && payload != null) {
            long id = detailData != null ? WendaUtils.parseLong(detailData.answer.ansid).longValue() : 0L;
            if (id == groupId) {
                schemaHandler.handle(type, payload);
            }
        }
    }
}
