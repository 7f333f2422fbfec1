package com.ss.android.application.article.detail.newdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.browser.BrowserHelper;
import com.ss.android.application.app.core.AppConfig;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailButtonShowEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailTabClickEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleCommentFirstoneClickEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleDetail;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailQueryContext;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentArea;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * Show article details
 */
public class ArticleDetailFragment extends BaseFragment
        implements StatisticEventReporter,
        CommentAdapter.CommentActionListener,
        ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider,
        ArticleWebLoader.LoadCallback,
        WebViewCallback,
        DetailController,
        DetailCommentHost,
        LargeImageFragment.ViewerListener,
        LoginView,
        SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {
    BatchActionHelper batchActionHelper;
    WebChromeClient.CustomViewCallback customViewCallback;
    String extraInfo;
    public JSONObject eventParamsJson;
    protected Context context;
    BrowserHelper browserHelper;

    // Share.
    public ArticleShareHelper shareHelper;

    private DetailViews detailViews;
    private CommentListManager commentManager;
    private boolean isBlocked;
    private boolean isLoadSkipped;
    private ArticleWebLoader commentRecorder;
    int adPosition;
    float scaleFactor;
    InfoLRUCache<DetailModel> infoCache;
    boolean hasShownDetail;
    int backgroundColor;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    NetworkResponse mNetworkClient;
    private DetailScrollDelegate mDelegate;
    private DetailQueryContext detailQueryContext;
    ItemIdInfo itemIdInfo;
    long groupId2;
    ArticleDetail detailItem;

    // Data.
    Article article;
    AppConfig appConfig;
    Resources mResources;
    ArticleCache articleCache;
    ViewGroup detailContainer;
    View detailRootView;
    VideoController videoController;
    final long initTime;
    long itemStartTime;
    List<RelatedItem> relatedItems;
    int currentPosition;
    boolean needsRefresh;
    protected String fromPage;
    protected long commentGroupId;
    boolean hasLoaded;
    protected boolean apnMode;
    boolean isPausedState;
    private Map<String, Object> eventParams;
    private CommentArea commentArea;
    private boolean hasTopCard;
    String logExtra;
    private boolean isSmartView;
    private int articleType;
    boolean detailVisible;
    final View.OnClickListener actionClickListener;
    private InstantViewTouchMask.ActionListener mTouchMaskListener;
    private View.OnClickListener mMaskClickListener;

    /**
     * Does nothing for null views. The swipe view and the touch mask share the same click and
     * action listeners.
     */
    private void setupInstantViewListeners(final DetailViews views) {
        if (views == null) {
            return;
        }
        final SwipeInstantView swipeView = views.swipeInstantView;
        views.swipeInstantView.setHideAction(new SwipeInstantView.HideAction() {
            @Override
            public void onHide(int action) {
                if (views == null || views.relatedArticleView == null || swipeView == null) {
                    return;
                }
                // Any non-zero action with a confirmed swipe view persistently marks smart view as
                // closed. Action 1 counts as a button switch, action 2 as a swipe switch, and any
                // other value switches nothing.
                if (action != 0) {
                    if (swipeView.isConfirmed()) {
                        AppSettings.getInstance().setSmartViewClosed(true);
                    }
                }
                if (action == 1) {
                    switchArticleDetailTab("Instant View Button");

                } else if (action == 2) {
                    switchArticleDetailTab("Instant View Swipe");

                }

                // The swipe bar moves up by its own height while the related view moves from that
                // offset to 0, so the content closes the gap over 200 ms. The touch mask is
                // removed only after the animation ends.
                Animator show = ObjectAnimator.ofFloat(swipeView, "translationY",
                        0, -swipeView.getHeight());
                Animator hide = ObjectAnimator.ofFloat(views.relatedArticleView, "translationY",
                        swipeView.getHeight(), 0);
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new AccelerateInterpolator());
                set.setDuration(200);
                set.playTogether(show, hide);
                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (views != null) {
                            ViewUtils.setVisibility(views.touchMask, View.GONE);
                        }
                    }
                });
                set.start();
            }
        });
        views.swipeInstantView.setOnClickListener(mMaskClickListener);
        views.swipeInstantView.setActionListener(mTouchMaskListener);

        views.touchMask.setOnClickListener(mMaskClickListener);
        views.touchMask.setActionListener(mTouchMaskListener);

    }

    private void initDetailScrollView() {
        if (detailViews == null) {
            return;
        }

        final DetailViews views = detailViews;

        views.scrollView.setMyOnChangedListener(
                new AbsDetailScrollView.OnChangedListener() {
                    int headerHeight;

                    @Override
                    public void onReachBottom(boolean bottom) {

                        // At the bottom, the comment header appears only when the article has
                        // comments. Leaving the bottom always hides it.
                        views.commentAdapter.isAtBottom = bottom;
                        if (bottom) {
                            if (article != null && article.mCommentCount > 0) {
                                commentArea.getCommentHeader().show();
                            }
                        } else {
                            commentArea.getCommentHeader().hide();
                        }
                    }

                    @Override
                    public void onScroll(int dy) {
                        // The delegate runs from the first scroll event until the scroll stops.
                        if (mDelegate != null) {
                            mDelegate.start();
                        }
                        updateDetailViews(views);
                        updateHeaderHeight();
                        // The comment header is hidden on scroll only when no header height is
                        // known and the scroll is not downward.
                        if (headerHeight > 0 || dy > 0) {
                            return;
                        }

                        commentArea.getCommentHeader().hide();
                    }

                    @Override
                    public void onScrollStop() {
                        updateHeaderHeight();
                        int scrollY = detailViews.scrollView.getScrollY();
                        // Only update title when no header comment
                        if (headerHeight <= 0) {
                            if (scrollY <= 0) {
                                commentArea.getCommentHeader().hide();
                            } else {
                                commentArea.getCommentHeader().attachTo(detailViews.commentListView);
                            }
                        }

                        if (mDelegate != null) {
                            mDelegate.stop();
                        }
                    }

                    private void updateHeaderHeight() {
                        // Measured at most once, while the height is still 0 and the last header
                        // row is visible. It sums the heights of the first header-count children,
                        // skipping missing ones. Once non-zero, it stays fixed for this listener.
                        if ((headerHeight == 0) && (detailViews.commentListView.getHeaderViewsCount() - 1)
                                <= detailViews.commentListView.getLastVisiblePosition()) {
                            for (int idx = 0; idx < detailViews.commentListView.getHeaderViewsCount(); ++idx) {
                                if (detailViews.commentListView.getChildAt(idx) != null) {
                                    headerHeight += detailViews.commentListView.getChildAt(idx)
                                            .getHeight();
                                }
                            }
                        }
                    }
                });

        // Per-article view state is cleared before rebinding, so flags and comments from a
        // previously bound article are not carried over.
        views.detailShown = false;
        views.infoLoaded = false;
        views.webLoaded = false;
        views.jumpToComment = false;

        views.commentAdapter.setCommentData((CommentData) null);
        views.commentAdapter.notifyDataSetChanged();

        Article viewArt = article;
        long viewGroupId = groupId2;
        views.webViewController.bindArticle(viewArt);
        // Without an article, the group id falls back to groupId2.
        long currentGroupId = viewArt != null ? viewArt.mGroupId : viewGroupId;
        views.scrollView.scrollTo(0, 0);
        // Jumps to comments at most once per fragment. This happens only when this article's group
        // matches a positive commentGroupId. hasLoaded stops later rebinds from scrolling to
        // comments again.
        if (viewArt != null && viewArt.mGroupId == commentGroupId && commentGroupId > 0 &&
                !hasLoaded) {
            hasLoaded = true;
            views.jumpToComment = true;
            views.scrollView.setShowBottomViewOnFirstLayout(true);
        }

        bindArticleToView(views, viewArt, currentGroupId, false, false);
        applyInstantViewStyle(views, false);

        setScrollOverEnabled(views, viewArt);

        refreshToolbarState();
    }

    private void switchArticleDetailTab(String from) {
        // Ignore when not Smart View detail
        if (article == null || !article.isSmartViewDetail() || detailViews == null) {
            return;
        }

        // Only the first instant-view click is timestamped.
        if (!eventParams.containsKey("Instant Click")) {
            recordTimestamp("Instant Click");
        }

        // Switch counting and the closed or tip-shown marks apply only to button switches, and
        // only when the switch is enabled in the app config.
        if ("Instant View Button".equals(from)
                && appConfig.isShowSmartViewSwitch()) {
            AppSettings settings = AppSettings.getInstance();
            settings.increaseSwitchCount();

            // A selected overlay closes smart view for good. Otherwise a visible tip is marked as
            // shown.
            if (detailViews.instantViewOverlay != null && detailViews.instantViewOverlay.isShown()
                    && detailViews.instantViewOverlay.isSelected()) {
                settings.setSmartViewClosed(true);
            } else if (detailViews.instantViewOverlay != null && detailViews.instantViewOverlay.isShown()
                    && detailViews.instantViewOverlay.isTipShown()) {
                settings.markTipShown();
            }
        }

        DetailView parentView = getDetailCallback();
        resetDetailView();
        ArticleDetailTabClickEvent event = new ArticleDetailTabClickEvent();
        // articleType 0 means the detail (smart) view is showing and 1 means the original web view
        // is showing. Each branch flips to the other. The web branch returns before the rebind at
        // the end. The smart branch rebinds only when the detail web view has no URL yet.
        switch (articleType) {
            case 0: {
                isBlocked = true;
                isLoadSkipped = false;

                // Switch to web view
                event.mArticleDetailTab = "Web View";
                event.mArticleDetailTabFrom = from;
                sendEvent(event, null, null, true);

                EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParamHelper));

                articleType = 1;
                detailViews.originalWebView.setVisibility(View.VISIBLE);
                // Reports progress the web view has already made, so the indicator matches a page
                // that was loading in the background.
                if (detailViews.originalWebView.getProgress() > 0) {
                    reportProgress(detailViews.originalWebView.getProgress());
                }
                detailViews.detailWebView.setVisibility(View.GONE);
                if (canGoBackInWeb()) {
                    pauseDetail();
                } else {
                    resumeDetail();
                }
                // The original page is loaded only the first time. Switching tabs again keeps the
                // page already loaded.
                if (StringUtils.isEmpty(detailViews.originalWebView.getUrl())) {
                    loadArticleWebPage(detailViews.originalWebView, detailViews, article.mArticleUrl, true);
                }

                if (parentView != null) {
                    parentView.setWebMode(true);

                }
                return;
            }
            case 1: {

                // Switch to smart view
                isLoadSkipped = true;
                isBlocked = false;
                onActionItemClick(detailViews.instantViewOverlay);
                event.mArticleDetailTab = "Smart View";
                event.mArticleDetailTabFrom = from;
                sendEvent(event, null, null, true);
                EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParamHelper));

                if ("Instant View Button".equals(from) || "Instant View Swipe".equals
                        (from)) {
                    // Only switches coming from the instant-view button or swipe also reset the
                    // article's own type. Other sources change only the fragment's articleType.
                    article.mArticleType = 0;
                }
                articleType = 0;
                detailViews.originalWebView.setVisibility(View.GONE);
                detailViews.detailWebView.setVisibility(View.VISIBLE);
                if (canGoBackInWeb()) {
                    pauseDetail();
                } else {
                    resumeDetail();
                }
                if (parentView != null) {
                    parentView.setWebMode(false);
                }
                if (!StringUtils.isEmpty(detailViews.detailWebView.getUrl())) {
                    return;
                }
            }
            break;
            default:
                break;
        }
        bindArticleToView(detailViews, article, groupId2, false, true);
    }

    /**
     * Returns 0 when no article is bound.
     */
    public int getArticleType() {
        Article article = getArticle();
        if (article == null) {
            return 0;
        }
        return article.getToolbarStyle();
    }

    /**
     * Returns "" when there are no views or the fragment is not attached. Otherwise it returns the
     * URL actually loaded.
     */
    String loadArticleWebPage(final WebView webView, final DetailViews views,
            String uri, boolean fromStart) {
        if (views == null) {
            return "";
        }

        if (!isAdded()) {
            return "";
        }

        views.scrollView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);


        {
            if (fromStart) {
                // The background colour and the JS-support tag are applied only for loads from the
                // start.
                webView.setBackgroundColor(mResources.getColor(backgroundColor));
            }

            views.webLoaded = true;
        }

        // For js detail, add relative params.
        if (fromStart) {
            // Maps adPosition to the page font: 1 gives "s", 2 gives "l", 3 gives "xl", and every
            // other value, including 0, gives "m".
            String fontSize = "m";
            if (adPosition == 1) {
                fontSize = "s";
            } else if (adPosition == 2) {
                fontSize = "l";
            } else if (adPosition == 3) {
                fontSize = "xl";
            }

            int loadMode = appConfig.getWebImageMode();
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
            boolean loadImgs = false;
            // Images are requested only with a connection, and then either on Wi-Fi or when the
            // image mode is not 2. With no network, or on mobile data with mode 2, tt_image is 0.
            if (type != NetworkUtils.NetworkType.NONE //
                    && (type == NetworkUtils.NetworkType.WIFI || loadMode != 2)) {
                loadImgs = true;
            }

            StringBuilder sb = new StringBuilder(uri);
            if (uri == null || uri.indexOf('#') <= 0) {
                sb.append('#');
            } else {
                sb.append('&');
            }
            sb.append("tt_font=").append(fontSize).append("&").append("tt_daymode=")
                    .append(1)
                    .append("&").append("tt_image=").append(loadImgs ? 1 : 0)
                    .append("&").append("tt_from=app");
            uri = sb.toString();
        }

        webView.setTag(R.id.webview_support_js, fromStart ? Boolean.TRUE : null);
        webView.setTag(R.id.webview_transform_key, null);
        WebViewHelper.loadUrl(uri, webView);

        recordPageScroll(uri);

        if (article != null) {
            updateReadTimestamp(article);
        }

        trackItemEnter(views);
        return uri;
    }

    /**
     * Returns true when the detail root has been hidden. In text-only mode this always happens.
     * Otherwise the overlay is shown only for external smart-view articles that the user has not
     * closed.
     */
    private boolean tryShowSmartView(ViewGroup container, InstantViewOverlay mSmartViewOverlay) {
        if (isTextOnlyMode()) {
            detailRootView.setVisibility(View.GONE);
            return true;
        }

        if (container == null || mSmartViewOverlay == null) {
            return false;
        }
        if (article != null && article.isSmartViewDetail() && article.isExternalArticle()) {
            if (AppSettings.getInstance().isSmartViewClosed()) {
                return false;
            }
            detailRootView.setVisibility(View.GONE);
            // The overlay is attached only once; adding a view that already has a parent throws.
            if (mSmartViewOverlay.getParent() == null) {
                container.addView(mSmartViewOverlay,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            mSmartViewOverlay.setOnSmartViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchArticleDetailTab("Instant View Button");
                }
            });
            return true;
        }
        return false;
    }

    private void sendDetailStatistic() {
        ArticleDetailButtonShowEvent showEvent = new ArticleDetailButtonShowEvent();
        showEvent.combineEvent(buildEventParam());
        EventReporter.report(context, showEvent);
    }

    /**
     * Detaches the overlay and reveals the original web view. If the overlay is already detached,
     * nothing happens.
     */
    private void onActionItemClick(InstantViewOverlay view) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            ViewUtils.setVisibility(detailViews.originalWebView, View.VISIBLE);


        }
    }

    void bindArticleToView(final DetailViews views, Article article2,
            long groupId, boolean toLoadUrl, boolean instantViewRefresh) {
        // A null article reports the article unavailable. A deleted one reports deletion only when
        // a parent view exists.
        if (views == null) {
            return;
        }

        DetailView parentView = getDetailCallback();

        if (article2 == null) {
            if (parentView != null) {
                parentView.onArticleUnavailable();
            }
            return;
        }
        String articleUrl = article2.mArticleUrl;

        if (article2.mDeleted && parentView != null) {
            parentView.onArticleDeleted();
            return;
        }

        // Web content is bound only outside the first tab and only with a URL. Otherwise a loaded
        // detail item is fetched as JSON, or the article is reported unavailable.
        if (!isFirstTab() && !StringUtils.isEmpty(articleUrl)) {
            if (!toLoadUrl) {
                views.detailWebView.setVisibility(isSmartView ? View.VISIBLE : View.GONE);
                loadArticleWebPage(detailViews.originalWebView, detailViews, this.article.mArticleUrl, true);
                if (isSmartView && tryShowSmartView(detailContainer, views.instantViewOverlay)) {
                    detailRootView.setVisibility(View.GONE);
                    sendDetailStatistic();
                }
            } else {
                // Refresh webview
                if (articleUrl.equals(views.detailWebView.getUrl())) {
                    // If the detail web view already shows this exact URL, it is blanked first, so
                    // the following load fetches the page again rather than being treated as the
                    // same page.
                    views.detailWebView.loadUrl("about:blank");
                }

                NetworkResponse netResp = mNetworkClient;
                if (netResp != null) {
                    // The URL from the last network response replaces the article URL only when
                    // that response was a 200 with content and ActivityRouter considers the two
                    // URLs the same.
                    if (netResp.statusCode == 200
                            && !StringUtils.isEmpty(netResp.content)) {
                        if (ActivityRouter.isSameUrl(
                                netResp.url, articleUrl)) {
                            articleUrl = netResp.url;
                        }
                    }
                }

                if (browserHelper != null) {
                    browserHelper.setLastUrl(articleUrl);
                }

                // In smart-view mode the page goes into the original web view; otherwise it goes
                // into the detail web view.
                WebView dstView = isSmartView ? views.originalWebView : views.detailWebView;

                String lastLoad = loadArticleWebPage(dstView, views, articleUrl,
                        article2.supportsJs());
                // Records the URL actually loaded, with any appended tt_ parameters.
                views.detailWebView.setTag(R.id.webview_clear_history_key, lastLoad);
            }

            if (isSmartView && isTextOnlyMode()) {
                if (!hasTopCard) {
                    fetchArticleDetailJson(views, article2);
                }
                ViewUtils.setVisibility(detailViews.swipeInstantView, View.VISIBLE);
                ViewUtils.setVisibility(detailViews.touchMask, View.VISIBLE);
                showBottomViewAnimated(views);
            }
        } else if (detailItem != null) {
            if (!hasTopCard) {
                fetchArticleDetailJson(views, article2);
            }
        } else if (parentView != null) {
            parentView.onArticleUnavailable();
            return;
        }

        if (views.webLoaded) {
            long currentTime = System.currentTimeMillis();
            // The read time is refreshed only when the previous one is under 60 s old. One 30 s
            // old is updated; one 90 s old is left as is.
            if (currentTime - article2.mReadTimestamp < 60000L) {
                updateReadTimestamp(article2);
            }

            // The start time and item identity are captured only once, by the first bind after a
            // page load. Later binds keep them.
            if (itemStartTime <= 0) {
                itemStartTime = currentTime;
                itemIdInfo = new ItemIdInfo(article2.mGroupId, article2
                        .mItemId, article2.mAggrType);
            }
        }

        {
            views.webViewController.bindArticle(article2);

            recordArticleImpression(article2);

            // If not loaded yet, try to load now.
            if (!commentManager.isLoading() && commentManager.needsLoad()) {
                refreshComments(article2);
            }
        }

        // The original web view is adjusted only on a plain bind, not on tab switches or URL
        // reloads.
        if (!instantViewRefresh && !toLoadUrl) {
            hideWebViewIfNeeded();
        }

        hideDimView();
    }

    private void hideWebViewIfNeeded() {
        if (detailViews == null) {
            return;
        }

        if (commentRecorder != null) {
            if (StringUtils.isEmpty(detailViews.originalWebView.getUrl())) {
                loadArticleWebPage(detailViews.originalWebView, detailViews, article.mArticleUrl, true);
            }
            // INVISIBLE rather than GONE keeps the view in layout while hidden. The page is
            // started first if the view has no URL yet.
            detailViews.originalWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the event parameters only while none are cached. On error an empty JSON object is
     * cached, so later calls stop requesting them but this URL is not loaded. On success the load
     * is retried with the parameters now present.
     */
    private void loadDetailJson(final String faUrl) {
        if (eventParamsJson == null) {
            buildEventParam().getObservable()
                    .a(rx.a.b.a_2.a())
                    .b(new rx.i() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            eventParamsJson = new JSONObject();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleJson((JSONObject) o);
                        }

                        public void handleJson(JSONObject json) {
                            eventParamsJson = json;
                            if (!TextUtils.isEmpty(faUrl)) {
                                fetchAndBindDetail(faUrl);
                            }
                        }
                    });
        }
    }

    /**
     * Uses the cached event parameters when present; otherwise it fetches them first and comes
     * back here once they arrive.
     */
    private void fetchAndBindDetail(String faUrl) {
        DetailViews views = this.detailViews;
        if (views == null) {
            return;
        }

        if (eventParamsJson != null) {
            loadHtmlContent(views, faUrl, eventParamsJson);
        } else {
            loadDetailJson(faUrl);
        }
    }

    /**
     * Does nothing once the swipe bar is dismissed. After a 250 ms delay, the related view is
     * pushed down by the swipe bar's height and the bar slides to 0 over 200 ms. This reverses the
     * hide animation in setupInstantViewListeners.
     */
    void showBottomViewAnimated(final DetailViews views) {
        if (views == null || views.relatedArticleView == null || views.swipeInstantView == null) {
            return;
        }
        if (views.swipeInstantView.isDismissed()) {
            return;
        }

        subscriptions.a(rx.c_2
                .a(250,
                        TimeUnit.MILLISECONDS)
                .a(rx.a.b.a_2.a())
                .b(new rx.b.b_2() {
                    @Override
                    public void call(Object o) {
                        animateIn((Long) o);
                    }

                    public void animateIn(Long i) {
                        if (views != null) {
                            float translation = detailViews.swipeInstantView.getHeight();
                            ObjectAnimator.ofFloat(views.relatedArticleView, "translationY",
                                    translation).setDuration(200)
                                    .start();
                            ObjectAnimator.ofFloat(views.swipeInstantView, "translationY",
                                    0).setDuration(200)
                                    .start();
                        }
                    }
                }));
    }

    /**
     * Errors are ignored, so nothing is bound if the event parameters fail to load.
     */
    void fetchArticleDetailJson(final DetailViews views, final Article article) {
        buildEventParam()
                .getObservable()
                .a(rx.a.b.a_2.a())
                .b(new rx.i() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        bindJson((JSONObject) o);
                    }

                    public void bindJson(JSONObject json) {
                        loadHtmlContent(views, detailItem.shareUrl, json);
                        refreshIfExpired(detailItem, article, NetworkUtils.isNetworkAvailable(context));
                    }
                });
    }

    void recordArticleImpression(Article baseArticle) {
        if (baseArticle == null) {
            return;
        }
        DetailModel cache = infoCache.get(baseArticle.mGroupId);
        long now = System.currentTimeMillis();
        // Reloads when there is no cached model or it was published more than 10 minutes (600,000
        // ms) ago. A model 11 minutes old is reloaded if a network is available. The source is
        // "apn" in APN mode, otherwise fromPage.
        boolean tooOld = cache == null || now - cache.publishTime > 10 * 60 * 1000;
        if (tooOld && NetworkUtils.isNetworkAvailable(context)) {
            articleLoader.loadData(baseArticle.getItemKey(), baseArticle,
                    apnMode ? "apn" : fromPage, null);
        }
    }

    void updateReadTimestamp(Article art) {
        if (art == null) {
            return;
        }

        // The in-memory timestamp is updated even when no cache is available to save it.
        art.mReadTimestamp = System.currentTimeMillis();
        ArticleCache cache = ArticleCache.getInstance(context);
        if (cache == null) {
            return;
        }
        cache.saveReadTimestamp(art);
    }

    ArticleDetail queryArticleDetail(SpipeItem item, boolean refresh) {
        // Only non-negative group ids are queried. Any failure is logged and yields null.
        if (item != null && item.mGroupId >= 0L) {
            if (detailQueryContext == null) {
                detailQueryContext = new DetailQueryContext();
            }
            ArticleDetail detail;
            try {
                detail = ArticleQueryThread.queryDetail(detailQueryContext, articleCache, null, item.mAggrType,
                        refresh, item.mItemId, false, item.mGroupId, false);
            } catch (Throwable e) {
                Logger.d("DetailActivity", "get article detail exception: " + e);
                detail = null;
            }
            return detail;
        }
        return null;
    }

    void onArticleDetailLoaded(String key, Article loadedArticle, ArticleDetail detail) {
        // Results arriving after the page is destroyed are dropped.
        if (isPageDestroyed()) {
            return;
        }
        applyArticleDetail(detail);
    }

    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object payload;
    }

    private static class ScrollRecord {

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " +
                    percentage + ", maxscrollheight = " + maxScrollHeight;
        }

        String url;
        int count = 0;
        int screenCount;
        float percentage;
        int maxScrollHeight;
    }

    class ImpressionEntry {
        int position;
        ImpressionItem impression;
    }

    private class BottomActionHolder extends FeedStateController {

        BottomActionHolder(View view) {
            super(view);
        }

        @Override
        protected void onCommentTipClick() {
            sendEvent(new ArticleCommentFirstoneClickEvent(eventParamHelper),
                    null, null, true);
            openCommentWrite("article_bottom");
        }

        @Override
        protected void onMoreClick() {
            // Loads more only when more exist and no load is in progress, so repeated taps do not
            // stack requests.
            if (commentManager != null && commentManager.hasMore()
                    && !commentManager.isLoading()) {
                loadMoreComments();
            }
        }

        @Override
        protected void onRetryClick() {
            // A retry also reloads the article itself, with the same source rule as
            // recordArticleImpression.
            super.onRetryClick();

            if (article != null) {
                articleLoader.loadData(article.getItemKey(), article,
                        apnMode ? "apn" : fromPage, null);
            }
        }
    }
}
