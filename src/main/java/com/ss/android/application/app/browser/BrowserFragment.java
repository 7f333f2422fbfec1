/*
 * Hosts a web page in a fragment. onCreateView inflates the views. onActivityCreated then reads
 * the arguments bundle, configures the WebView, installs the inner BrowserWebViewClient and
 * BrowserChromeClient, and starts the first load through loadPage. The chrome client feeds load
 * progress into updateProgress and scheduleProgressHide, which share the loading flag and
 * hideProgressTask on the handler; the view client sends non-web schemes to the schema handler or
 * app routing and shows the error view on failures. While paused, a delayed message blocks network
 * loads if the fragment is still inactive, and onResume cancels that message and unblocks them.
 * pageStats is started at view creation, marked on page finish and on scrolling to the bottom, and
 * handed to TPointModuleProxy in onDestroy.
 */
package com.ss.android.application.app.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.browser.gecko.GeckoWebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.ad.web.AdPageTracker;
import com.ss.android.application.article.detail.ArticleDetailStatusView;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.resource.ActivityResourceHolder;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.lifecycle.PageLifecycleListener;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.hybird.helper.JsBridgeHelper;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class BrowserFragment extends BaseFragment implements LargeImageFragment.ViewerListener,
        MessageHandler2.MessageCallback {
    /**
     * Assigned in onCreateView, so it is null before that; reloadOrStop and reloadPage use it
     * without a null check.
     */
    public SSWebView webView;

    BrowserChromeClient chromeClient;

    /**
     * Set by onShowFileChooser and answered once by handleFileChooserResult, which then clears it;
     * null means no chooser result is awaited.
     */
    private ValueCallback<Uri[]> fileUploadCallback;

    /**
     * Non-null only while a fullscreen view sits in customViewFrame; onShowCustomView uses it to
     * refuse a second one.
     */
    View customView;

    /**
     * Becomes true on any progress update and false in finishProgress; reloadOrStop and
     * isPageReady choose their action from it.
     */
    public boolean loading = false;
    FullscreenVideoFrame customViewFrame;
    WebChromeClient.CustomViewCallback customViewCallback;
    ProgressBar progressBar;
    protected String url;
    Handler handler;
    /**
     * Created in onActivityCreated; it runs finishProgress and is posted on handler 500 ms after
     * progress reaches 100 or an error arrives.
     */
    Runnable hideProgressTask;
    Context context;
    ActivityResourceHolder pendingTask;
    /**
     * Kept separately from the bar so setProgressVisible can be called before onCreateView and
     * still take effect when the bar is inflated.
     */
    boolean progressVisible = true;
    boolean showTitle = false;
    boolean overrideAcceptLanguage = false;
    private boolean cacheEnabled = false;
    protected SchemaHandler schemaHandler;
    protected SchemaHandler secondSchemaHandler;
    protected boolean allowsCustomFragment = false;
    protected boolean nightMode = false; // 是否日夜模
    /**
     * Loaded from settings.isInterceptEnabled() in onActivityCreated; when false, fullscreen
     * requests from the page are ignored.
     */
    private boolean customViewEnabled = true;
    /**
     * Collects timing and reading flags for this page; it is passed to TPointModuleProxy in
     * onDestroy.
     */
    TPointStatusInfo pageStats;
    private String pageName;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browser_fragment, container, false);
        progressBar = rootView.findViewById(com.ss.android.article.buzz.base.R.id.ss_htmlprogessbar);
        // Applies any visibility chosen through setProgressVisible before the view existed.
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        webView = rootView.findViewById(com.ss.android.article.buzz.base.R.id.ss_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        customViewFrame = rootView.findViewById(R.id.customview_layout);
        // Hiding the frame from its own UI goes through the chrome client, so customView, the
        // callback and the navigation bar are reset together.
        customViewFrame.setListener(new FullscreenVideoFrame.Listener() {
            @Override
            public void onHide() {
                if(chromeClient != null) {
                    chromeClient.onHideCustomView();
                }
            }
        });

        pageStats = new TPointStatusInfo();
        // The start time is taken at view creation, not at page load; onDestroy stamps the
        // matching endTime.
        pageStats.startTime = System.currentTimeMillis();
        placeHolderView = rootView.findViewById(R.id.place_holder);
        errorView = (ArticleDetailStatusView) rootView.findViewById(R.id.error_view);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pageListener != null) {
            pageListener.onViewReady();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageListener != null) {
            pageListener.onViewReleased();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // handler and hideProgressTask only exist after this method runs, and updateProgress and
        // scheduleProgressHide rely on both.
        handler = new MessageHandler2(this);
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                finishProgress();
            }
        };
        context = getActivity();
        settings = AppData.getInstance();
        resources=context.getResources();
        customViewEnabled = settings.isInterceptEnabled();
        Bundle arg = getArguments();
        allowsCustomFragment = false;
        boolean blockHwAcceleration = false;
        // This local shadows the url field; the field receives the final, possibly decorated,
        // value near the end of this method.
        String url = "";
        String referer = null;
        if(arg != null) {
            blockHwAcceleration = arg.getBoolean("bundle_no_hw_acceleration", false);
            cacheEnabled = arg.getBoolean("bundle_enable_app_cache", false);
            url = arg.getString("bundle_url");
            // A missing bundle_url becomes an empty string, so initialUrl, the hooks and the
            // string building below never see null.
            if (url == null) {
                url = "";
            }
            initialUrl = url;
            // The subclass hooks run in this order before the WebView is configured and before
            // loadPage is called.
            onUrlSet(initialUrl);
            //call backs
            onPrepareLoad();
            onPostLoad();

            //other properties
            referer = arg.getString("referer");
            showTitle = arg.getBoolean("bundle_user_webview_title", false);
            allowsCustomFragment = arg.getBoolean("allows_custom_fragment", false);
            extJson = arg.getString("ext_json");
            overrideAcceptLanguage = arg.getBoolean("override_accrpt_language");
            pageName = arg.getString("page_name");
        }
        // Hardware acceleration is turned off if either the argument or the settings flag asks for
        // it.
        blockHwAcceleration = blockHwAcceleration || (settings.isSettingsBooleanStub());
        // Any failure to enable cookies is swallowed so that setup and the page load still go on.
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        }catch (Exception e) {
            // ignore
        }

        WebViewSettingsHelper.create(getActivity())
            .setHardwareAccelerated(!blockHwAcceleration).apply(webView);
        settings.initWebView(webView);
        // A subclass may assign schemaHandler before this point; one is created here only when
        // none exists.
        if (schemaHandler == null) {
            schemaHandler = (SchemaHandler) settings.createSchemaHandler(context, webView, buildEventParams());
            schemaHandler.setEventParams(eventParamHelper);
        }
        webView.setWebViewClient(new BrowserWebViewClient());
        chromeClient = new BrowserChromeClient();
        webView.setWebChromeClient(chromeClient);
        // bundle_load_no_cache wins over bundle_enable_app_cache; with neither set the default
        // cache mode is used.
        if(arg != null && arg.getBoolean("bundle_load_no_cache", false)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(cacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        }

        // Nested scrolling on views needs API 21, so older devices skip it.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(true);
        }

        errorView.setStatusViewCallback(retryCallback);

        // The page's CSS content height times the scale gives its height in pixels. Example: 2000
        // × 1.5 = 3000; a view height of 1200 plus scrollY 1800 also gives 3000, a gap under 1, so
        // hasReward is set.
        webView.setOnScrollChangeListener(new SSWebView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollY) {
                float contentHeight = webView.getContentHeight() * webView.getScale();
                if(Math.abs(contentHeight - (webView.getHeight() + webView.getScrollY())) < 1
                        && pageStats != null) {
                    pageStats.hasReward = true;
                }
            }
        });

        // Only custom-fragment pages get display parameters. Font size 1, 2 and 3 map to s, l and
        // xl, and any other value maps to m.
        if(allowsCustomFragment) {
            url = processUrl(url);
            String size = "m";
            int fontSize = settings.getFontSize();
            if (fontSize == 1) {
                size = "s";
            } else if (fontSize == 2) {
                size = "l";
            } else if (fontSize == 3) {
                size = "xl";
            }
            AppSettings.getInstance();
            StringBuilder urlb = new StringBuilder(url);
            if (url != null && url.indexOf('#') > 0) {
                urlb.append("&");
            } else {
                urlb.append("#");
            }
            // tt_daymode is always sent as day mode
            urlb.append("tt_font=")
                .append(size)
                .append("&tt_daymode=")
                .append(1)
                .append("&device_plaform=android");
            url = urlb.toString();
        }
        // The field is later reused by the retry listener and by the JsBridgeHelper check in
        // onPause.
        this.url = url;
        // Offline, the error view is shown, but loadPage below still runs.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            errorLayout.setVisibility(View.VISIBLE);
            errorView.showError();
        }
        loadPage(this.url, webView, referer, true, overrideAcceptLanguage, false);
    }

    /**
     * Identity hook for subclasses; it is called only on the allowsCustomFragment path.
     */
    public String processUrl(String url) {
        return url;
    }

    public void loadUrl2(String url) {
       loadUrlAndClearHistory(url, false);
    }

    public void loadUrlAndClearHistory(String url, boolean clearHistory) {
        loadPage(url, webView, null, true, false, clearHistory);
    }

    /**
     * Loads through WebViewHelper with extra headers. If clearHistory is set, clearing is posted
     * 1000 ms later on this fragment's webView field, not on the webView argument. A null argument
     * skips both steps.
     */
    public void loadPage(String url, WebView webView, String referer, boolean checkNetwork,
                         boolean overrideAcceptLanguage, boolean clearHistory) {
        if (webView != null)  {
            WebViewHelper.loadUrlWithHeaders(url, webView, referer, checkNetwork, overrideAcceptLanguage);
            if(clearHistory) {
                BrowserFragment.this.webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BrowserFragment.this.clearHistory();
                    }
                }, 1000);
            }
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent results) {
        // The chrome client sees every result first; only request code 10000, the one used by
        // openFileChooser, reaches the file chooser handler.
        super.onActivityResult(requestCode, resultCode, results);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, results);
        }
        if (requestCode == 10000) {
            if (fileUploadCallback != null) {
                handleFileChooserResult(requestCode, resultCode, results);
            }
        }
    }

    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Request code 10000 is what onActivityResult and handleFileChooserResult match on.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                10000);
    }

    /**
     * Builds the Uri array for the page's file input. ClipData from a multi-select fills one entry
     * per item, but a non-null data string then replaces it with a single Uri. A cancel or an
     * empty result passes null. The callback is cleared afterwards, so later results are ignored.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent results) {
        if (requestCode != 10000 || fileUploadCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && results != null) {
            String dataString = results.getDataString();
            ClipData clipData = results.getClipData();

            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }

            if (dataString != null) {
                result = new Uri[] { Uri.parse(dataString) };
            }
        }

        fileUploadCallback.onReceiveValue(result);
        fileUploadCallback = null;
    }

    @Override
    public void onResume() {
        // Network loads are unblocked and any pending block message is removed before the page
        // resumes, so a block scheduled in onPause cannot fire after the user returns.
        if(webView != null) {
            webView.getSettings().setBlockNetworkLoads(false);
            if(handler != null){
                handler.removeMessages(10011);
            }
        }
        super.onResume();

        WebViewUtils.resume(webView);

        updateBackground();
        if (schemaHandler != null) {
            schemaHandler.onResume();
        }
        if(secondSchemaHandler != null) {
            secondSchemaHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final Activity activity = getActivity();
        WebViewUtils.pause(webView);
        WebViewTweaker.tweakWebViewOnFinish(getActivity(), webView);
        // When the fragment is paused but its activity is not finishing, and the URL does not
        // match JsBridgeHelper, message 10011 is queued for 120000 ms (two minutes). handleMsg
        // then blocks network loads only if the fragment is still inactive.
        if(handler != null && activity != null && !activity.isFinishing() && !JsBridgeHelper.matchesUrl(url)) {
            handler.sendEmptyMessageDelayed(10011, 120000L);
        }
        if (schemaHandler != null) {
            schemaHandler.onPause();
        }
        if(secondSchemaHandler != null) {
            secondSchemaHandler.onPause();
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Teardown releases the pending task and the schema handler, stamps endTime, reports the
        // stats, and destroys the WebView last.
        super.onDestroy();
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }
        if (schemaHandler != null) {
            schemaHandler.onDestroy();
        }
        if(pageStats != null)  {
            pageStats.endTime = System.currentTimeMillis();
        }
        TPointModuleProxy.getInstance().checkTask(pageName, pageStats);

        WebViewTweaker.destroyWebView(webView);
    }

    @Override
    public void handleMsg(Message msg) {
        if(msg.what == 10011) {
            // The activity check is repeated here because the fragment may have been resumed since
            // the message was queued.
            if(!isActive() && webView != null) {
                try {
                    webView.getSettings().setBlockNetworkLoads(true);
                }catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Acts as a single toggle button: it stops an ongoing load, otherwise it reloads.
     */
    public void reloadOrStop() {
        if(loading) {
            webView.stopLoading();
        }else {
            webView.reload();
        }
    }

    /** The page can be reloaded or read: its WebView exists and nothing is loading. */
    public boolean isPageReady() {
        return webView != null && !loading;
    }

    /**
     * Passing true reloads even during a load; false defers to reloadOrStop.
     */
    public void reloadPage(boolean force) {
        if (force == true) {
            webView.reload();
        } else {
            reloadOrStop();
        }
    }

    /**
     * 更换背景颜色
     */
    protected void updateBackground() {
        // Called from onResume; the WebView background is only recolored for custom-fragment
        // pages.
        AppSettings.getInstance();
        nightMode=false;
        if(allowsCustomFragment == false) {
            return;
        }
        if(nightMode){
            webView.setBackgroundColor(ContextCompat.getColor(context, R.color.browser_fragment_bg_night));
        }
        else{
            webView.setBackgroundColor(ContextCompat.getColor(context, com.ss.android.media.R.color.browser_fragment_bg));
        }
    }

    /**
     * An activity that implements this interface is told after each finished page whether the
     * WebView can go back.
     */
    public static interface BackStateCallback {
        void onBackStateChanged(boolean canGoBack);
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        if(progressBar != null) {
            progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks loading even when the bar is hidden or absent. Removing hideProgressTask keeps the bar
     * up when a new load begins inside the 500 ms hide delay.
     */
    public void updateProgress(int progress) {
        loading = true;
        if(progressBar != null && progressVisible) {
            progressBar.setProgress(progress);
            handler.removeCallbacks(hideProgressTask);
            if(progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The onPageFinish hook runs before loading is cleared, so subclasses still see loading as
     * true inside it.
     */
    public void finishProgress() {
        onPageFinish();
        loading = false;
        if(progressBar != null && progressBar.getVisibility() == View.VISIBLE && progressVisible) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Debounces the hide: each call restarts the 500 ms timer, so repeated 100% reports hide the
     * bar only once. Before onActivityCreated the task is null and nothing happens.
     */
    public void scheduleProgressHide() {
        if(hideProgressTask != null) {
            handler.removeCallbacks(hideProgressTask);
            handler.postDelayed(hideProgressTask, 500);
        }
    }

    static void reportEvent(WebView webView, String eventName) {
        WebViewHelper.reportEvent(webView, "BrowserFragment", eventName);
    }

    /**
     * A shown large image is dismissed first, then web history is stepped back; false lets the
     * caller handle Back.
     */
    public boolean onBackPressed() {
        if (LargeImageFragment.dismissIfShown(getFragmentManager())) {
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    class BrowserChromeClient extends BaseWebChromeClient {

        BrowserChromeClient() {
            super(BrowserFragment.this);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            if (newProgress >= 100) {
                scheduleProgressHide();
            }
        }

        @Override
        public void onCloseWindow(WebView view) {
            // A page closing its window finishes the hosting activity, except when that activity
            // is MainPageActivity.
            if (!(getActivity() instanceof MainPageActivity)) getActivity().finish();
            super.onCloseWindow(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            FragmentActivity activity = getActivity();
            // The page title is used only if the argument asked for it, the host is a
            // BrowserActivity, and that activity has no title yet, so a title set by the caller is
            // kept.
            if(showTitle && getActivity() != null && !StringUtils.isEmpty(title)
                  && activity instanceof BrowserActivity) {
                BrowserActivity mainP = (BrowserActivity)activity;
                if (mainP.isTitleEmpty()) {
                    mainP.setTitle(title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // When disabled, the request is dropped without calling back. If a view is already
            // shown, the new callback is told at once that its view is hidden.
            if(!customViewEnabled){
                return;
            }
            if(customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            if(getActivity() != null && getActivity() instanceof BrowserActivity) {
                BrowserActivity fct = (BrowserActivity)getActivity();
                fct.hideNavigationBar();
            }
            customViewCallback = callback;
            customViewFrame.addView(view);
            customView = view;
            customViewFrame.setVisibility(View.VISIBLE);

            customViewFrame.requestFocus();
        }

        @Override
        public void onHideCustomView() {
            // Without a shown view there is nothing to undo, so only the stale callback is
            // dropped.
            if(customView == null) {
                customViewCallback = null;
                return ;
            }

            if(getActivity() != null && getActivity() instanceof BrowserActivity) {
                BrowserActivity fct = (BrowserActivity)getActivity();
                fct.showNavigationBar();
            }
            customViewFrame.setVisibility(View.GONE);

            customViewFrame.removeView(customView);

            customView = null;

            // The callback is told last, after the frame has been hidden and emptied.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (Logger.isDebug()) {
                Logger.debug("BrowserFragment", message + " -- line " + lineNumber);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileUploadCallback = filePathCallback;
            BrowserFragment.this.openFileChooser();
            return true;
        }

    }

    public class BrowserWebViewClient extends GeckoWebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (Logger.isDebug() && !ActivityRouter.isIgnoredUrl(url)) {
                Logger.debug("BrowserFragment", "onLoadResource " + url);
            }
        }

        /**
         * Returning false lets the WebView load the URL; true means it was handled here. The order
         * is: ignored URLs, an empty or about scheme, the schema handler, then http and https go
         * to the WebView; settings.handleUrl and, after that, opening through AdsAppBaseActivity
         * consume everything else. A URL with no scheme makes toLowerCase throw, which the outer
         * catch logs before returning false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Logger.isDebug()) {
                Logger.debug("BrowserFragment", "shouldOverrideUrlLoading " + url);
            }

            if (ActivityRouter.isIgnoredUrl(url)) {
                return  false;
            }

            Uri uri = null;
            try {
                uri = Uri.parse(url);
                String scheme = uri.getScheme().toLowerCase();
                if (TextUtils.isEmpty(scheme)) {
                    return false;
                }

                if ("about".equals(scheme)) {
                    return false;
                }

                if (schemaHandler != null) {
                    // A failing schema handler is logged, and routing continues with the checks
                    // that follow.
                    try {
                        if (schemaHandler.handleUri(uri)) {
                            return true;
                        }
                    } catch (Exception ex) {
                        Logger.warn("BrowserFragment", "TTAndroidObj handleUri exception: " + ex);
                    }
                }

                //if this url can be opened by us, return as unoverrided
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                if (settings.handleUrl(url)) {
                    return true;
                }

                // These two schemes are rewritten by convertUrl before being opened.
                if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
                    url = AdsAppBaseActivity.convertUrl(url);
                }
                try {
                    AdsAppBaseActivity.openUrl(getActivity(), url);
                } catch (Exception e) {
                    Logger.warn("TAG", "action view " + url + " exception: " + e);
                }
                return true;
            } catch (Exception e) {
                Logger.warn("TAG", "view url " + url + " exception: " + e);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is replaced with about:blank, and the native error view is shown
            // over it; retry reloads the url field.
            scheduleProgressHide();
            if (BrowserFragment.this.webView != null) {
                BrowserFragment.this.webView.loadUrl("about:blank");
            }
            errorLayout.setVisibility(View.VISIBLE);
            errorView.showError();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view,String url,boolean isReload){
            if (Logger.isDebug()) {
                Logger.verbose("BrowserFragment", "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
            }
            super.doUpdateVisitedHistory(view, url, isReload);
            // Set on every history update; this file only writes it.
            historyUpdated = true;
            reportEvent(view, "updateHistory");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Logger.isDebug()) {
                Logger.verbose("BrowserFragment", "onPageFinished " + url);
                Logger.info("Cookies", "Cookies present = " + (CookieManager.getInstance().getCookie(url) != null));
            }
            super.onPageFinished(view, url);
            if(pageStats != null) {
                pageStats.isFinished = true;
            }
            // Runs after each page finishes, so the host's back-button state follows the WebView's
            // history.
            if (getActivity() instanceof BackStateCallback) {
                ((BackStateCallback) getActivity()).onBackStateChanged(view.canGoBack());
            }
          AdPageTracker.trackPage(view, getContext());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Logger.isDebug()) {
                Logger.verbose("BrowserFragment", "onPageStarted " + url);
            }
        }
    }

    /**
     * Starts from an empty LogPbEvent and merges source and stat parameters only when the activity
     * is a DetailCommentHost.
     */
    public StatisticParam buildEventParams() {
        FragmentActivity activity = getActivity();
        EventBuilder builder = new ArticleEvents.LogPbEvent();
        if (activity instanceof DetailCommentHost) {
            DetailCommentHost host = (DetailCommentHost) activity;
            builder.combineEvent(host.getSourceParam(), host.getStatParam(true));
        }
        return builder;
    }

    /**
     * Rebuilds the statistics from the current activity; without a schema handler nothing happens.
     */
    public void refreshSchemaParams() {
        if (schemaHandler != null) {
            schemaHandler.setStatisticsHelper(buildEventParams());
        }
    }

    @Override
    public void onChannelShare(DetailActionData detailActionData, DetailActionInfo detailActionInfo) {

    }

    @Override
    public void onShareClick() {

    }

    /**
     * This and the next three empty methods are hooks for subclasses, called from
     * onActivityCreated and finishProgress.
     */
    public void onUrlSet(String url) {

    }

    public void onPostLoad() {

    }

    public void onPrepareLoad() {

    }

    protected void onPageFinish() {

    }

    public void setPageListener(PageLifecycleListener pageListener) {
        this.pageListener = pageListener;
    }

    private PageLifecycleListener pageListener;
    private String extJson;
    private AppData settings;
    private Resources resources;
    public String initialUrl = "";

    public SchemaHandler getSchemaHandler() {
        return schemaHandler;
    }

    private ArticleDetailStatusView errorView;
    private LinearLayout errorLayout;
    protected View placeHolderView;
    /**
     * Offline, a retry tap does nothing; online, it reloads the stored url, including any added
     * display parameters, and hides the error layout.
     */
    private DetailStatusView.RetryListener retryCallback = new DetailStatusView.RetryListener() {
        @Override
        public void onRetry() {
            if (webView != null && NetworkUtils.isNetworkAvailable(context)) {
                webView.loadUrl(url);
                errorLayout.setVisibility(View.GONE);
            }
        }
    };

    boolean historyUpdated = false;

}
