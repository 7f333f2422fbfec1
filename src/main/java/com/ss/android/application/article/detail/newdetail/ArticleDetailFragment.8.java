package com.ss.android.application.article.detail.newdetail;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.coremodel.AccountType;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.NetworkResource;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewUtils;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter,
        CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener, DetailCommentPresenter.ItemProvider,
        DetailContract.LoadCallback, WebViewCallback, DetailController, DetailCommentHost,
        LargeImageFragment.ViewerListener, LoginView, SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {

    class ImpressionEntry {
        ImpressionRecorder impression;
        int position;
    }

    public static class DetailLoadState {
        long endTime;
        long startTime;
        long duration;
        Object payload;
    }

    /**
     * Scroll statistics for one normalized url. count is the order in which the url was first
     * seen.
     */
    private static class ScrollRecord {
        String url;
        int screenCount;
        int count = 0;

        /**
         * the longest scroll height of page.
         */
        int maxScrollHeight;
        float percentage;

        @Override
        public String toString() {
            return "url = " + this.url +
                    ", screencount = " + this.screenCount +
                    ", precentage = " + this.percentage +
                    ", maxscrollheight = " + this.maxScrollHeight;
        }
    }

    private class BottomActionHolder extends FeedStateController {
        BottomActionHolder(View content) {
            super(content);
        }

        @Override
        protected void onLoadMore() {
            // Loads the next page only when more pages exist and no load is running, so scrolling
            // cannot start duplicate requests.
            if (commentManager != null && commentManager.hasMore() && !commentManager.isLoading()) {
                refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();

            if (article == null) {
                return;
            }
            // In apn mode the source is "apn" instead of fromPage.
            articleLoader.load(article.getItemKey(), article, apnMode ? "apn" : fromPage, null);
        }

        @Override
        protected void onActionClick() {
            sendEvent(new ArticleEvents.ArticleCommentWriteownClickEvent(eventParamHelper), null, null, true);
            openCommentWrite("article_bottom");
        }
    }

    @Override
    public void onConsoleEvent(WebView webView, String url, int pageType) {
        if (Logger.isDebug()) {
            Logger.v("DetailActivity", "onPageStarted " + url + " " + webView.getOriginalUrl());
        }

        // isArticlePage is reset before the article check, so it is cleared even when there is no
        // article.
        if (detailViews != null) {
            detailViews.isArticlePage = false;
            detailViews.currentUrl = url;
        } else {
            return;
        }

        final DetailViews views = detailViews;
        final Article article = this.article;
        if (views == null || article == null) {
            return;
        }

        impressionTracker.onPageStart();

        views.webListener.onPageStarted(webView, url, pageType);

        // The launch hook is taken only from page type 1 urls.
        if (pageType == 1) {
            this.impressionTracker.launchHook = LaunchHookUtils.fromUrl(url);
        }
        recordTimestamp(pageType == 1 ? "Web Page Start" : "Escape Page Start");
    }

    /**
     * 仅仅进行页面加载完成的判断
     */
    @Override
    public void onJsPrompt(WebView webView, String url, int pageType) {

        // The progress bar is hidden before any early return, so it also goes away for destroyed
        // views, null urls and about:blank.
        resetDetailView();

        if (isViewDestroyed()) {
            return;
        }

        if (Logger.isDebug()) {
            Logger.v("DetailActivity", "onPageFinished " + url);
            Logger.v("DetailSection", "onPageFinished " + url + " " + pageType);
        }

        if (url == null) {
            return;
        }

        if (url.equals("about:blank")) {
            return;
        }

        final DetailViews views = detailViews;
        if (views == null) {
            return;
        }

        final Article article = this.article;
        if (article == null) {
            return;
        }

        recordTimestamp(pageType == 1 ? "Web Page Finish" : "Escape Page Finish");

        trackPlayerImpression(article.mGroupId, true);

        if (pageType == 1 && webView == views.originalWebView) {
            long timeSpent = System.currentTimeMillis() - createTime;
            long delay = 0;
            // mDetailOriginalDelay is in seconds and is turned into milliseconds here. With 1.5
            // the target is 1500 ms; if 400 ms have passed since createTime the update waits 1100
            // ms, and if the target has already passed it runs at once with delay 0.
            long targetDelay = (long) (this.article.mDetailOriginalDelay * 1000.0);
            if (timeSpent < targetDelay) {
                delay = targetDelay - timeSpent;
            }

            Logger.d("DetailActivity", "onPageFinish, delay-->" + delay);
            // Pauses the detail when the web view can go back and resumes it otherwise. Both
            // runnables read views.displayMode when they run, not when they are posted.
            if (canGoBackInWeb()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseDetail();
                        updateDisplayMode(views.displayMode);
                    }
                }, delay);
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeDetail();
                        updateDisplayMode(views.displayMode);
                    }
                }, delay);
            }
        }

        views.webListener.onPageFinished(webView, url, pageType);

        impressionTracker.onPageFinish();
        reportPageStats(pageType == 0);

        if (pageType == 0) {
            handleEmbedPage(views, article, url, true);

            // Retries once after one second, with an empty url, when the first call returned a url
            // but the tracker still holds no records. The retry is dropped if the view is
            // destroyed by then.
            if (!StringUtils.isEmpty(recordImpression(url)) && impressionTracker2 != null
                    && impressionTracker2.getRecords().isEmpty()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewDestroyed()) {
                            recordImpression("");
                        }
                    }
                }, 1000L);
            }
        }

        DetailView callback = getDetailCallback();
        if (callback != null) {
            callback.onPageLoaded();
        }

        // For page type 1 in text-only mode the original web view replaces the main one, unless
        // the page is blocked or the network is paused.
        if (pageType == 1 && isTextOnlyMode()
                && !isBlocked && !isNetworkPaused) {
            views.loadingView.setStatus(0);
            com.ss.android.uilib.utils.ViewUtils.setVisibility(views.webView, View.GONE);
            com.ss.android.uilib.utils.ViewUtils.setVisibility(views.originalWebView, View.VISIBLE);
        }
    }

    private void handleEmbedPage(DetailViews views, Article article, String url, boolean needLoadContext) {
        if (detailViews == null || this.article == null) {
            return;
        }

        boolean canEmbed = false;
        boolean isLocal = false;
        // Local asset pages always embed. Web urls mark the page as an article page but embed only
        // for an external article whose normalized url equals mArticleUrl. Any other url leaves
        // isArticlePage unchanged and does not embed.
        if (url.startsWith("file:///android_asset/article/")) {
            isLocal = true;
            canEmbed = true;
            views.isArticlePage = canEmbed;
        } else if (ActivityRouter.isWebUrl(url)) {
            canEmbed = true;
            views.isArticlePage = canEmbed;
            if (!article.isExternalArticle()) {
                canEmbed = false;
            } else {
                String originalUrl = normalizeUrl(url);
                if (originalUrl != null && originalUrl.equals(article.mArticleUrl)) {
                    // Both load times get the same timestamp, in the article and in the two saved
                    // copies.
                    long loadTimestamp = System.currentTimeMillis();
                    article.mWebTcLoadTime = loadTimestamp;
                    article.mWebTypeLoadTime = loadTimestamp;
                    DetailViews.saveLoadTime(article.mGroupId, article.mItemId, loadTimestamp, true);
                    DetailViews.saveLoadTime(article.mGroupId, article.mItemId, loadTimestamp, false);
                } else {
                    canEmbed = false;
                }
            }
        }

        if (isLocal || canEmbed) {
            DetailModel info = infoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            // Cached info is reused only if now minus publishTime is under 600000 ms, which is 10
            // minutes. Otherwise an article impression is recorded, but only when needLoadContext
            // is set.
            if (info != null && (now - info.publishTime) < 600000L) {
                Logger.d("DetailActivity", "onPageFinish embedContextInfo");
                embedArticleInfo(views, info, isLocal);
            } else if (needLoadContext) {
                recordArticleImpression(article);
            }
        }
    }

    @Override
    public Activity getActivity4() {
        return getActivity();
    }

    @Override
    public NetworkResource getFileResource(String url) {
        NetworkResource networkClient = this.mNetworkClient;
        NetworkResource resource = null;
        // The cached resource is returned only for a url that matches its own url; otherwise the
        // result is null.
        if (url != null && networkClient != null && networkClient.url != null) {
            if (ActivityRouter.matchesUrl(url, networkClient.url)) {
                resource = networkClient;
            }
        }
        return resource;
    }

    void reportProgress(int progress) {
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            detailView.setProgress(progress);
        }
    }

    void resetDetailView() {
        DetailView detailview = getDetailCallback();
        if (detailview != null) {
            detailview.hideProgress();
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress, int pageType) {
        if (isViewDestroyed()) {
            return;
        }

        // Page type 0 is ignored while loading is skipped or the smart view is in use. Page type 1
        // is ignored only while loading is skipped.
        if (pageType == 0 && (this.isLoadSkipped || shouldUseSmartView())) {
            return;
        }

        if (pageType == 1 && this.isLoadSkipped) {
            return;
        }

        // Progress is shown only for a smart view with articleType 1, or for an external article
        // without a smart view. In every other case the bar is hidden.
        if (this.detailViews != null
                && (this.isSmartView && this.articleType == 1 || !this.isSmartView && this.article
                .isExternalArticle())) {
            if (progress < 100) {
                // The threshold is the configured translucent percent when that is below 100, and
                // 80 otherwise. Progress 100 is never reported. The timestamp key is overwritten
                // on every update at or above the threshold, so the stored time is the last such
                // update.
                if (progress >= (appConfig.getTranslucentPercent() < 100 ? appConfig
                        .getTranslucentPercent() : 80)) {
                    recordTimestamp("Web Content Show");
                }
                reportProgress(progress);
            }
        } else {
            resetDetailView();
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (!isFullscreenSupported) {
            return;
        }

        try {
            // While a custom view is already shown, the new one is dismissed at once and the
            // current one stays.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.customViewCallback = customViewCallback;
            this.fullscreenFrame.addView(view);
            this.customView = view;
            this.fullscreenFrame.setVisibility(View.VISIBLE);
            this.fullscreenFrame.requestFocus();
            onDetailStateChanged(true);
        } catch (Throwable e) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + e.toString());
        }
    }

    @Override
    public void exitFullscreen() {
        // With nothing shown, only the stale callback is dropped.
        if (customView == null) {
            this.customViewCallback = null;
            return;
        }

        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.fullscreenFrame.setVisibility(View.GONE);
            this.fullscreenFrame.removeView(customView);
            // customView is cleared before the callback runs, so a showCustomView call made from
            // inside the callback is accepted.
            customView = null;
            customViewCallback.onCustomViewHidden();
            onDetailStateChanged(false);
        } catch (Throwable e) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + e.toString());
        }
    }

    private boolean shouldUseSmartView() {
        return this.isTextOnlyMode() || this.isSmartView && this.article != null && this.article.mSmartViewType == 4;
    }

    /**
     * True only when the smart view is not disabled in settings, articleType and detailType are
     * both nonzero, and mSmartViewType is 6.
     */
    private boolean isTextOnlyMode() {
        boolean textOnly = AppSettings.getInstance().isSmartViewDisabled();
        if (!textOnly && this.articleType != 0 && this.detailType != 0) {
            return this.article != null && this.article.mSmartViewType == 6;
        } else {
            return false;
        }
    }

    private boolean isAdLoading() {
        // True only while a loading view exists and has not finished.
        return this.detailViews != null && this.detailViews.loadingView != null
                && !this.detailViews.loadingView.isFinished();
    }

    private void recordTimestamp(String key) {
        // Stored as seconds with a fraction: 1500 ms becomes 1.5.
        double now = System.currentTimeMillis();
        this.eventParams.put(key, now / 1000.0);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }

        // The comment presenter gets the message first; when it handles it, none of the cases
        // below run.
        if (detailCallback != null && detailCallback.handleMessage(msg)) {
            return;
        }

        int msgId = msg.what;
        switch (msgId) {
            case 10011:
                // Network loads are blocked only while the page is not visible. A failure here is
                // ignored.
                if (!isPageVisible() && detailViews != null) {
                    try {
                        detailViews.webView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception e) {
                    }
                }
                break;

            case 10001:
                ToastUtils.show(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_CommentPostOkay),
                        com.ss.android.R.string.toast_report_ok, 0);
                break;

            case 10002:
                ToastUtils.show(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_CommentPostFail),
                        com.ss.android.R.string.toast_report_fail, 0);
                break;

            default:
                break;
        }
    }

    private void scrollToPosition(boolean force, int source, boolean showTooltip) {
        if (isViewDestroyed()) {
            return;
        }

        final DetailViews views = this.detailViews;

        if (views == null) {
            return;
        }

        int targetPosition = 0;
        // Source 1 targets the last header (header count − 1), source 4 targets position 1, and
        // any other source targets 0.
        if (source == 1) {
            targetPosition = views.listView.getHeaderViewsCount() - 1;
        } else if (source == 4) {
            targetPosition = 1;
        }

        try {

            final int target = targetPosition;
            // The selection is posted so it runs after the pending layout. It reads the
            // detailViews field at run time, not the local copy.
            views.listView.post(new Runnable() {
                @Override
                public void run() {
                    detailViews.listView.setSelection(target);
                    impressionHelper.refresh();
                }
            });
        } catch (Exception e) {
        }

        if (views.commentAdapter.scrollPending) {
            views.commentAdapter.scrollPending = false;
        }

        // A forced call scrolls the layout to the comments; otherwise the idle handling runs
        // directly.
        if (force) {
            views.scrollLayout.scrollToComments();
        } else {
            onListIdle();
        }
    }

    void onListIdle() {
        if (isViewDestroyed()) {
            return;
        }

        final DetailViews views = this.detailViews;

        if (views == null) {
            return;
        }

        if (views.commentAdapter.scrollPending) {
            views.commentAdapter.scrollPending = false;
        }

        // commentShown becomes true only once, and only while the comments are visible.
        if (!views.scrollLayout.isCommentVisible()) {
            return;
        }

        if (views.commentShown) {
            return;
        }

        views.commentShown = true;
    }

    private void setScrollOverEnabled(DetailViews views, Article article) {
        if (detailViews == null) {
            return;
        }

        detailViews.scrollLayout.setDisableScrollOver(article != null && article.disablesScrollOver());
    }

    private void recordPageScroll(String url) {

        // normalize url for hash change pages
        String normalizedUrl = normalizeUrl(url);
        if (normalizedUrl == null) {
            return;
        }

        // stop impression for a url
        String recordedUrl = recordImpression(normalizedUrl);
        stopImpression(recordedUrl);

        if (impressionTracker2 != null) {
            impressionTracker2.flush();
        }

        ScrollRecord record = this.mScrollStatsMap.get(normalizedUrl);
        if (record == null) {
            record = new ScrollRecord();
            record.url = normalizedUrl;
            // count is the insertion index: the first url gets 0, the second gets 1, and so on.
            record.count = this.mScrollStatsMap.size();
            this.mScrollStatsMap.put(normalizedUrl, record);
        } else {
            record.maxScrollHeight = 0;
        }
    }

    public String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        int fragment = url.indexOf('#');
        if (fragment > 0) {
            int fontPos = url.indexOf("tt_font=", fragment);
            if (fontPos == fragment + 1) {
                // #tt_font=1
                url = url.substring(0, fragment);
            } else if (fontPos > fragment) {
                // #hot_rank=0&tt_font=1
                fontPos = url.indexOf("&tt_font=", fragment);
                if (fontPos > fragment) {
                    url = url.substring(0, fontPos);
                }
            }
        }
        // for local article pages, we simply remove the token param
        if (url.startsWith("file:///android_asset/article/")) {
            // The cut starts at the first "&token=" anywhere in the url and drops everything after
            // it as well.
            int tokenPos = url.indexOf("&token=");
            if (tokenPos > 0) {
                url = url.substring(0, tokenPos);
            }
        }
        return url;
    }

    private ScrollRecord getOrCreatePageScrollState() {
        // for hash change pages, we need consider them as separate pages.
        String url = getCurrentUrlKey();
        if (url == null) {
            return null;
        }

        ScrollRecord record = this.mScrollStatsMap.get(url);
        if (record == null) {
            record = new ScrollRecord();
            record.url = url;
            record.count = this.mScrollStatsMap.size();
            this.mScrollStatsMap.put(url, record);
        }
        return record;
    }

    @Override
    public long getGroupId() {
        return this.groupId;
    }

    private void refreshLayoutForState() {
        if (getArticle() == null) {
            return;
        }

        if (detailViews == null) {
            return;
        }

        switch (getArticleType()) {
            // Types 0 and 3 show the content and load comments only when no load is running and a
            // refresh is needed. Types 1 and 2 hide the comment footer and clear the adapter.
            case 0: {
                detailViews.headerView.setTitleVisibility(View.VISIBLE);
                detailViews.headerView.setContentVisibility(View.VISIBLE);

                if (!commentManager.isLoading() && commentManager.needsRefresh()) {
                    refreshComments(article);
                }

                detailViews.scrollLayout.setDisableInfoLayer(false);
                break;
            }
            case 1: {
                // Type 1 disables the info layer only when info data exists and has no items.
                if (detailViews.headerView.infoData != null && detailViews.headerView.infoData.items.isEmpty()) {
                    detailViews.scrollLayout.setDisableInfoLayer(true);
                    detailViews.scrollLayout.hideInfoLayer();
                } else {
                    detailViews.scrollLayout.setDisableInfoLayer(false);
                }

                detailViews.commentFooter.hide();

                detailViews.headerView.setTitleVisibility(View.VISIBLE);
                detailViews.headerView.setContentVisibility(View.GONE);

                detailViews.commentAdapter.setData((CommentListData) null);
                detailViews.commentAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {

                detailViews.headerView.setTitleVisibility(View.GONE);
                detailViews.headerView.setContentVisibility(View.GONE);

                detailViews.commentFooter.hide();

                detailViews.commentAdapter.setData((CommentListData) null);
                detailViews.commentAdapter.notifyDataSetChanged();

                detailViews.scrollLayout.setDisableInfoLayer(true);
                detailViews.scrollLayout.hideInfoLayer();
                break;
            }
            case 3: {
                detailViews.headerView.setTitleVisibility(View.GONE);
                detailViews.headerView.setContentVisibility(View.VISIBLE);

                if (!commentManager.isLoading() && commentManager.needsRefresh()) {
                    refreshComments(article);
                }

                detailViews.scrollLayout.setDisableInfoLayer(false);
                break;
            }
            default:
                break;
        }

        // The callback is told the type in every case, including unknown types.
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            detailView.onCommentStateChanged(getArticleType());
        }
    }

    private boolean isCommentState() {
        // Types 1 and 2 are the comment states.
        return getArticleType() == 1 ||
                getArticleType() == 2;
    }

    public int getBottomSpace() {
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            return detailView.getBottomBarLocation()[2];
        }

        return 0;
    }

    public int getTopSpace() {
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            return detailView.getTopBarLocation()[2];
        }

        return 0;
    }

    public int getStatusBarHeight() {
        return com.ss.android.uilib.utils.ViewUtils.getStatusBarHeight(context);
    }

    /**
     * visible content height space without status bar, top tabs.
     */
    public int getVisibleContentHeight() {
        // dpi height
        int height = getResources().getDisplayMetrics().heightPixels;

        // statusbar height.
        height -= getStatusBarHeight();

        // top height
        height -= getTopSpace();

        // action height.
        height -= getBottomSpace();

        return height;
    }

    /**
     * scaled content height of the web view.
     */
    public int getWebContentHeight() {
        if (detailViews != null && detailViews.webView != null) {
            // The cast truncates the result: a scale of 2.75 with a content height of 1000 gives
            // 2750.
            return (int) (WebViewUtils.getScale(detailViews.webView) * detailViews.webView.getContentHeight());
        } else {
            return 0;
        }
    }

    public void toggleFavor(String viewPosition) {
        if (this.article == null) {
            return;
        }

        // The flag flips before the DetailFlag event is posted, so the event carries the new
        // state.
        this.article.mUserRepin = !this.article.mUserRepin;

        EventBus.getDefault().post(new DetailFlag(article.mItemId, article.mUserRepin));

        int actionType;
        if (this.article.mUserRepin) {
            ToastUtils.show(IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_DonePopup),
                    com.ss.android.R.string.action_forall_saved, 0);
            article.mRepinCount++;
            actionType = 4;
            FavorManager.syncFavor(true, this.article);

            ArticleEvents.ArticleFavoriteV2Event favoriteEvent = new ArticleEvents.ArticleFavoriteV2Event();
            favoriteEvent.mViewSection = viewPosition;
            sendEvent(favoriteEvent, null, null, true);
            EventParams params = new EventParams(eventParamHelper, getClass().getName());
            params.putString("favor_position", viewPosition);
            EventReporter.report(context, favoriteEvent.toV3(params));
        } else {
            // The count never goes below zero when unfavoriting.
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            actionType = 5;
            FavorManager.syncFavor(false, this.article);

            ArticleEvents.ArticleUnfavoriteV2Event unfavoriteEvent = new ArticleEvents.ArticleUnfavoriteV2Event();
            unfavoriteEvent.mViewSection = viewPosition;
            sendEvent(unfavoriteEvent, null, null, true);
            EventParams params = new EventParams(eventParamHelper, getClass().getName());
            params.putString("favor_position", viewPosition);
            EventReporter.report(context, unfavoriteEvent.toV3(params));
        }

        appConfig.setLastFavorTime(System.currentTimeMillis());

        List<AccountType> accountList = appSettings.getBoundAccounts();
        if (article.mUserRepin) {
            // Bound accounts are passed only when favoriting and only if the list is not empty;
            // otherwise null is passed.
            batchActionHelper.addAction(actionType, article, accountList.isEmpty() ? null : accountList);
        } else {
            batchActionHelper.addAction(actionType, article);
        }
    }

    void openCommentWrite(String pos) {
        // The write event is reported even when there is no article; only the comment request
        // itself is skipped.
        EventParams params = new EventParams(eventParamHelper, getClass().getName());
        params.putString("comment_write_position", pos);
        params.putString("comment_view_position", "comment_area");
        ArticleEvents.ArticleWriteCommentV2Event writeEvent = new ArticleEvents.ArticleWriteCommentV2Event(params);
        writeEvent.mLevel = 0;
        sendEvent(writeEvent, null, null, true);
        EventReporter.report(BaseApplication.getInstance2(), writeEvent.toV3(params));

        if (getArticle() == null) {
            return;
        }

        if (detailCallback != null) {
            detailCallback.postComment("", pos);
        }

    }

    public String getDisplayUrl(Article article) {
        if (article == null) {
            return "";
        }

        // The order of preference is display url, then source url, then article url. An article
        // with no url at all returns mArticleUrl as it is. A null article returns "".
        return !TextUtils.isEmpty(article.mDisplayUrl) ? article.mDisplayUrl : !TextUtils
                .isEmpty(article.mSrcUrl) ? article.mSrcUrl : article.mArticleUrl;
    }

    public void onRefreshClick() {
        if (!isViewValid()) {
            return;
        }

        shareArticle(EventHelper.ShareTargets.NAVIGATION_BAR);
    }

    @Override
    public void onShowReplies(CommentItem commentItem) {
        if (!isViewValid() || commentItem == null) {
            return;
        }
        commentDetailOpened = true;
        CommentDetailActivity.start(getActivity(), commentItem, detailViews.commentAdapter.indexOf(commentItem),
                commentItem.mCommentCount == 0, this, this, categoryName, commentArea);
        ArticleEvents.ArticleCommentCellClickEvent clickEv = new ArticleEvents.ArticleCommentCellClickEvent(eventParamHelper);
        clickEv.mCommentId = String.valueOf(commentItem.mId);
        sendEvent(clickEv, null, null, true);
    }

    private ImpressionEventAdapter impressionHelper;
    final Map<String, ImpressionEntry> impressionMap;
    boolean isFullscreenSupported;
    int loadProgress;
    int lastPosition;
    protected boolean isCommentSection;
    private CommentAreaPresenter commentArea;
    protected String fromPage;
    private DetailCommentPresenter detailCallback;
    protected long commentGroupId;
    protected long commentId;
    boolean firstLoad;
    boolean firstLoad2;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    boolean htmlLoaded;
    private boolean isBlocked;
    private boolean isNetworkPaused;
    private boolean isLoadSkipped;
    private int articleType;
    private boolean isSmartView;
    private boolean commentDetailOpened;
    private final Map<String, ScrollRecord> mScrollStatsMap;
    protected LayoutInflater layoutInflater;
    protected Context context;
    public ArticleShareHelper shareHelper;
    private CommentListManager commentManager;
    protected AccountManager2 appSettings;
    CommentShareHandler commentShareHandler;
    String pageLabel;
    FrameLayout contentFrame;
    final long constructTime;
    long createTime;
    AsyncLoader.LoaderCallback<String, Article, String, Void, DetailModel> articleLoaderCallback;
    final View.OnClickListener headerClickListener;
    final View.OnClickListener footerClickListener;

    VideoDetailHost videoController;
    FullscreenVideoFrame fullscreenFrame;
    private final MessageHandler2 uiHandler;
    BatchActionHelper batchActionHelper;
    long mLastUpdateTime;

    InfoLRUCache<DetailModel> infoCache;

    ArticleCache appConfig2;

    ImpressionRecorder impressionTracker2;

    String categoryName;

    private DetailViews detailViews;

    AppData appConfig;

    private Map<String, Object> eventParams;

    long groupId;
    int aggrType;
    int detailType;
    Article article;
    EventHelper.ArticleDetailLoadResultEvent.ArticleLoadTiming impressionTracker;
    NetworkResource mNetworkClient;
}
