/*
 * Plays an article's video as a web page: the video's origin URL loads in a WebView inside an
 * inflated wrapper attached to the host's root view, and page events are relayed to a
 * VideoController. init must run first, as it creates the weak activity reference, root view,
 * controller and web view that loadVideo, release and isHostActivity use. The page signals back by
 * navigating to bytedance or sslocal URLs, which shouldHandleMessage routes to handleVideoUri.
 * playState is written by loadVideo, tryPlay, onVideoError, onPause and release and read by
 * isPlaying and isStopped.
 */
package com.ss.android.application.article.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.WebViewCallback;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.network.FileResource;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebSettingsHelper;

import java.lang.ref.WeakReference;

public class WebVideoHolder implements WebViewCallback, VideoDetailHost {
    private static final String logTag = "m";
    /**
     * Created by VideoControllerFactory in init; every use in this class is null-checked.
     */
    private VideoController controller;
    private EventParams eventHelper;
    /**
     * Weak so the holder does not keep the activity alive; release and isHostActivity use it
     * without a null check, so init must come first.
     */
    private WeakReference<Activity> activityRef;
    private SSWebView webView;
    private View wrapperView;
    private View customView;
    private DetailWebChromeClient webChromeClient;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private DetailWebViewClient webViewClient;
    private JsBridge jsObject;
    /**
     * Last page-start URL, or the blank-page markup after clearWebContent; isBlankPage tests it.
     */
    private String currentUrl;
    private View loadingCover;
    private View retryLayout;
    // 1 playing, 2 stopped, 3 error, 4 loading
    private int playState;
    private Context appContext;
    /**
     * Category name from PlaybackParams, or "video" when that is empty; passed to the controller
     * factory.
     */
    private String playerTag;
    private FullscreenListener fullscreenListener;
    private String categoryName;
    private ViewGroup fullscreenContainer;

    private boolean fullscreen;
    private WapStatHelper wapStatHelper = new WapStatHelper();
    private Article article;
    private int videoWidth;
    private int videoHeight;
    /**
     * Never reset here, so prepare runs at most once per holder, even across loadVideo calls.
     */
    private boolean playStarted = false;
    private ViewGroup rootView;

    /**
     * Inflated with no parent so loadVideo can attach it; the loading cover starts visible and the
     * retry layout reruns tryPlay on tap.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context, StatisticParam statisticParam) {
        wrapperView = LayoutInflater.from(context).inflate(R.layout.h5_video_wrapper, null);
        webView = (SSWebView) wrapperView.findViewById(R.id.webview_video);
        loadingCover = wrapperView.findViewById(R.id.video_loading_cover);
        retryLayout = wrapperView.findViewById(R.id.video_retry_layout);
        ViewUtils.setVisibility(loadingCover, View.VISIBLE);
        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryPlay();
            }
        });

        webChromeClient = new DetailWebChromeClient(this, 2);
        webViewClient = new DetailWebViewClient(this, 2);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettingsHelper.applySettings(webView.getSettings(), false);
        jsObject = AppData.getInstance().createJsBridge(context, webView, statisticParam);
    }

    /**
     * Detaches the wrapper and destroys the WebView; the nulled fields make tryPlay and
     * clearWebContent return early afterwards.
     */
    private void releaseViews() {
        removeWrapperView();
        wrapperView = null;
        if (webView != null)
            webView.destroy();
        webView = null;
        loadingCover = null;
        retryLayout = null;
        webChromeClient = null;
        webViewClient = null;
        jsObject = null;
        rootView = null;
        fullscreenContainer = null;
        customView = null;
    }

    /**
     * Always -1 here, so release and onPause hand -1 to controller.seekTo unless a subclass
     * overrides this.
     */
    protected int getCurrentPosition() {
        return -1;
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {
    }

    /**
     * Resumes the controller on every play signal but prepares it only on the first; e.g. play,
     * pause, play gives resume, prepare, hide, resume.
     */
    public void onVideoPlay(String position) {
        if (controller == null)
            return;
        controller.resume();
        if (!playStarted) {
            controller.prepare();
            playStarted = true;
        }
    }

    @Override
    public void loadVideo(Article article, int videoWidth, int videoHeight, boolean b, final VideoDetailHost.VideoEventFilter videoEventFilter) {
        // Throws when init got no container; a null article is ignored without touching playState.
        if (rootView == null)
            throw new IllegalStateException("root view is null");
        if (article == null)
            return;
        // tryPlay raises this to 1 only once the URL is loaded; with no network or no origin URL
        // it stays 4.
        playState = 4;
        Logger.debug(logTag, "loadVideo");
        this.article = article;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Removing the wrapper from any old parent first avoids Android's refusal to add a view
        // that already has one.
        removeWrapperView();
        rootView.addView(wrapperView);
        ViewUtils.setLayoutSize(wrapperView, this.videoWidth, this.videoHeight);
        ViewUtils.setLayoutSize(rootView, this.videoWidth, this.videoHeight);
        tryPlay();
    }

    @Override
    public void loadAdVideo(ArticleAd articleAd, boolean b, boolean b1, int i, int i1) {
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * The seek goes out before the page is blanked, and the blank page loads before releaseViews
     * destroys the WebView; the flag is ignored.
     */
    @Override
    public boolean release(boolean b) {
        if (controller != null) {
            controller.seekTo(getCurrentPosition());
        }
        clearWebContent();
        releaseViews();
        playState = 2;
        article = null;
        activityRef.clear();
        eventHelper = null;
        Logger.debug(logTag, "release called");
        return true;
    }

    /**
     * eventHelper is rebuilt only when the reporter has a param helper; otherwise the old value,
     * possibly null, goes to the controller.
     */
    @Override
    public void bindArticle(StatisticEventReporter statisticEventReporter, Article article) {
        if (statisticEventReporter != null && statisticEventReporter.getEventParamHelper() != null) {
            eventHelper = new EventParams(statisticEventReporter.getEventParamHelper(), WebVideoHolder.class.getName());
            StatisticParams.addArticleParams(eventHelper, article);
            // Duration is scaled by 1000, e.g. 12.5 becomes 12500.0.
            eventHelper.putDouble("article_video_duration", article.mVideo.duration * 1000.0);
        }
        if (controller != null) {
            controller.bindContext(statisticEventReporter, article, eventHelper);
        }
    }

    /**
     * appContext is kept for network checks and opening external URLs; the web view is inflated
     * last, from the activity.
     */
    @Override
    public void init(FragmentActivity fragmentActivity, PlaybackParams playbackParams) {
        activityRef = new WeakReference<Activity>(fragmentActivity);
        appContext = fragmentActivity.getApplicationContext();
        setRootView(playbackParams.container);
        fullscreenContainer = playbackParams.fullscreenContainer;
        fullscreenListener = playbackParams.fullscreenListener;
        categoryName = playbackParams.playerType;
        playerTag = StringUtils.isEmpty(playbackParams.categoryName) ? "video" : playbackParams.categoryName;
        controller = VideoControllerFactory.create(fragmentActivity, playbackParams.playerType, playbackParams.source, playerTag);
        initWebView(fragmentActivity, playbackParams.statisticParam);
        Logger.debug(logTag, "init");
    }

    @Override
    public void reinit(FragmentActivity fragmentActivity, PlaybackParams playbackParams) {
    }

    @Override
    public void onCompletion2() {
    }

    /**
     * No VideoView2 backs this host, so getView and getMediaController from VideoDetailHost return
     * null.
     */
    @Override
    public VideoView2 postProgress() {
        return null;
    }

    /**
     * Empty, so the VideoDetailHost default resumePlay does nothing here; resetVideo below
     * likewise leaves pausePlay without effect.
     */
    @Override
    public void stopVideo() {

    }

    @Override
    public void resetVideo() {

    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * True only in state 1, which tryPlay sets once loadUrl is issued, not when the page reports
     * playback.
     */
    @Override
    public boolean isPlaying() {
        Logger.debug(logTag, "isPlaying" + "-->" + (playState == 1));
        return playState == 1;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    public void setRootView(ViewGroup view) {
        rootView = view;
    }

    @Override
    public FileResource getFileResource(String s) {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public int getBufferPercent() {
        return -1;
    }

    /**
     * State 2 comes from onPause or release; the inherited isReleased, isDismissed and isIdle all
     * resolve to this.
     */
    @Override
    public boolean isStopped() {
        return playState == 2;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isVideoReady() {
        return false;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
    }

    @Override
    public boolean isHostActivity(Context context) {
        Activity activity = activityRef.get();
        return activity != null && activity == context;
    }

    private void removeWrapperView() {
        if (wrapperView != null && wrapperView.getParent() != null) {
            ((ViewGroup) wrapperView.getParent()).removeView(wrapperView);
        }
    }

    /**
     * Records the error state even without a controller, then hands the page's error code to
     * startPlayback.
     */
    public void onVideoError(String errorCode) {
        playState = 3;
        if (controller == null)
            return;
        controller.hide();
        controller.startPlayback(errorCode, null, 0, false);
    }

    /**
     * Writes the shared static FullscreenState first, then notifies the listener and plays or
     * pauses the controller; the instance flag changes only after the listener has run, and
     * is_fullscreen is recorded only once bindArticle has built the params.
     */
    public void setFullscreen(boolean fullscreen) {
        FullscreenState.fullscreen = fullscreen;
        if (fullscreenListener != null)
            fullscreenListener.onFullscreenChanged(fullscreen);
        if (controller != null) {
            if (fullscreen) {
                controller.play();
            } else {
                controller.pause();
            }
        }
        this.fullscreen = fullscreen;
        if (eventHelper != null) {
            eventHelper.putInt("is_fullscreen", fullscreen ? 1 : 0);
        }
    }

    @Override
    public void onPageStateChanged(WebView webView, String s, boolean block, boolean ignore) {
    }

    /**
     * Forwards to the stat helper's page-finished hook when the activity is alive and the URL is
     * non-null.
     */
    @Override
    public void onJsPrompt(WebView webView, String s, int i) {
        if (isActivityGone()) {
            return;
        }
        if (s == null) {
            return;
        }
        Logger.debug(logTag, "onPageFinished");
        wapStatHelper.onPageFinished(webView, s, i);
    }

    /**
     * Records the URL so onProgressChanged can tell the blank page from the real one.
     */
    @Override
    public void onConsoleEvent(WebView webView, String s, int i) {
        if (isActivityGone()) {
            return;
        }
        currentUrl = s;
        Logger.debug(logTag, "onPageStarted, url" + "-->" + s);
        wapStatHelper.onPageStarted(webView, s, i);
    }


    /**
     * Hides the loading cover from 60 onward, but not while the blank page is current; e.g. 45
     * keeps it, 60 on the origin URL hides it, 100 on the blank page keeps it.
     */
    @Override
    public void onProgressChanged(WebView webView, int progress, int totalProgress) {
        if (isActivityGone()) {
            return;
        }
        if (progress >= 60) {
            Logger.debug(logTag, "onSeekProgressChanged" + progress + ", url" + "-->" + currentUrl);
            if (!isBlankPage()) {
                ViewUtils.setVisibility(loadingCover, View.GONE);
                Logger.debug(logTag, "mLoadingCover.setVisibility(View.GONE)" + ", url" + "-->" + currentUrl);
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failUrl, int extra) {
        if (Logger.isDebug()) {
            Logger.verbose(logTag, "onReceivedError " + errorCode + " " + description);
        }
        if (isActivityGone()) {
            return;
        }
        wapStatHelper.onReceivedError(webView, errorCode, description, failUrl, extra);
    }

    /**
     * Returns true for empty or unparseable URLs, a gone activity, bytedance and sslocal URLs
     * (handed to handleVideoUri), and other non-about schemes opened through AdsAppBaseActivity,
     * even when opening throws. Web URLs get their WebView tags cleared and are reported to the
     * stat helper, and about URLs get the transform tag cleared; both return false.
     */
    @Override
    public boolean shouldHandleMessage(WebView webView, String url, int i) {
        if (StringUtils.isEmpty(url) || isActivityGone()) {
            return true;
        }
        if (Logger.isDebug()) {
            Logger.verbose(logTag, "check url: " + System.currentTimeMillis() + " " + url);
        }
        Uri uri = null;
        String scheme = null;
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            scheme = null;
        }

        if (uri == null || scheme == null) {
            return true;
        } else if ("bytedance".equals(scheme) || "sslocal".equals(scheme)) {
            handleVideoUri(webView, url);
            return true;
        } else if (ActivityRouter.isWebUrl(url)) {
            webView.setTag(R.id.webview_transform_key, null);
            webView.setTag(R.id.webview_support_js, null);
            wapStatHelper.onUrlLoading(webView, url, i);
        } else if (!scheme.equals("about") && !"about:blank".equals(url)) {
            // localsdk URLs are converted by AdsAppBaseActivity.convertUrl before the intercept
            // check, and an intercepted URL is consumed without opening.
            try {
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    url = AdsAppBaseActivity.convertUrl(url);
                }
                if (AppData.getInstance().shouldInterceptUrl(url)) {
                    return true;
                }
                AdsAppBaseActivity.openUrl(appContext, url);
                return true;
            } catch (Exception e) {
                return true;
            }
        } else {
            webView.setTag(R.id.webview_transform_key, null);
        }
        return false;
    }

    /**
     * A second custom view while one is shown is refused at once through its callback. Otherwise
     * the activity turns landscape, the view goes into the fullscreen container if there is one,
     * and setFullscreen(true) plays the controller; any throwable is logged, possibly after some
     * of these steps ran.
     */
    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        try {
            Logger.debug(logTag, "onShowCustomView, view" + "-->" + view.getClass().getSimpleName());
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            Activity activity = getActivity4();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            this.customViewCallback = customViewCallback;
            customView = view;
            if (fullscreenContainer != null) {
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.requestFocus();
            }
            setFullscreen(true);
        } catch (Throwable e) {
            Logger.error(logTag, "exception in : client_onShowCustomView" + " : " + e.toString());
        }
    }

    /**
     * Without a custom view only the stale callback is dropped. Otherwise the activity turns
     * portrait, the view leaves the container, customView is cleared before the web chrome is told
     * it was hidden, and setFullscreen(false) pauses the controller.
     */
    @Override
    public void exitFullscreen() {
        if (customView == null) {
            customViewCallback = null;
            return;
        }

        try {
            Activity activity = getActivity4();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeView(customView);
            }
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            setFullscreen(false);
        } catch (Throwable e) {
            Logger.error(logTag, "exception in : client_onHideCustomView" + " : " + e.toString());
        }
    }

    @Override
    public Activity getActivity4() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * True before init, after release, once the activity is collected, or while it finishes; the
     * page callbacks above return early on it.
     */
    private boolean isActivityGone() {
        return getActivity4() == null || getActivity4().isFinishing();
    }

    private void handleVideoUri(WebView webView, String uriStr) {
        Uri uri = null;
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
        }
        if (uri == null)
            return;
        String host = uri.getHost();
        if ("video_play".equals(host)) {
            this.onVideoPlay(uri.getQueryParameter("position"));
        } else if ("video_pause".equals(host)) {
            this.onVideoPause();
        } else if ("video_error".equals(host)) {
            this.onVideoError(uri.getQueryParameter("error_code"));
        } else if (jsObject != null) {
            try {
                jsObject.handleUri(uri);
            } catch (Exception e) {
                Logger.warn(logTag, "TTAndroidObj handleUri exception: " + e);
            }
        }
    }

    @Override
    public void onResume(Context context) {
        Logger.debug(logTag, "onResume called");
        if (webView != null)
            webView.onResume();
    }

    /**
     * The position is read before the WebView pauses and passed to seekTo; state 2 then makes
     * isStopped true and isPlaying false.
     */
    @Override
    public void onPause(Context context) {
        Logger.debug(logTag, "onPause called");
        int curPosition = getCurrentPosition();
        if (webView != null)
            webView.onPause();
        if (controller != null)
            controller.seekTo(curPosition);
        playState = 2;
        WebViewTweaker.tweakWebViewOnFinish(getActivity4(), webView);
    }

    /**
     * Consumes back only in fullscreen, leaving it through exitFullscreen.
     */
    @Override
    public boolean onBackPressed() {
        if (isFullscreen()) {
            Logger.debug(logTag, "onHideFullscreenVideoFrame");
            exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Only hides the controller; playState stays as it was, so isPlaying can still be true.
     */
    private void onVideoPause() {
        if (controller != null)
            controller.hide();
    }

    /**
     * Offline fallback: cover off, retry layout on; tapping it calls tryPlay again.
     */
    private void showRetry() {
        ViewUtils.setVisibility(loadingCover, View.GONE);
        ViewUtils.setVisibility(retryLayout, View.VISIBLE);
    }

    /**
     * Needs the article from loadVideo and a live WebView; an empty origin URL does nothing.
     * Online, the page is blanked and then the origin URL loaded, the controller gets the
     * unsupport event and its panel, and state becomes 1 with the cover shown until
     * onProgressChanged clears it.
     */
    private void tryPlay() {
        if (article == null || webView == null)
            return;
        String url = article.mVideo.extra.origin;
        if (StringUtils.isEmpty(url))
            return;
        Logger.debug(logTag, "tryPlay");
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            clearWebContent();
            webView.loadUrl(url);
            if (controller != null) {
                controller.reportEvent("unsupport");
                controller.showPanel();
            }
            playState = 1;
            ViewUtils.setVisibility(loadingCover, View.VISIBLE);
            ViewUtils.setVisibility(retryLayout, View.GONE);
        } else {
            showRetry();
        }
    }

    /**
     * Loads black markup and stores that same markup as currentUrl, which isBlankPage recognises
     * until onConsoleEvent records a real URL.
     */
    private void clearWebContent() {
        if (webView != null) {
            String blankPage = "<body bgcolor=\"black\">";
            currentUrl = blankPage;
            webView.loadData(blankPage, "text/html", "utf-8");
        }
    }

    private boolean isBlankPage() {
        return (currentUrl == null || currentUrl.endsWith("<body bgcolor=\"black\">"));
    }

    @Override
    public EventParams getEventHelper() {
        return eventHelper;
    }
}
