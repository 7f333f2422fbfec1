package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.ss.android.application.app.browser.ArticleDetailWebViewClient;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppConfig;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.framework.retrofit.NetworkClient;
import com.ss.android.params.ParamsReporter;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter,
        CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider, ArticleWebLoader.LoadCallback, WebViewCallback,
        DetailController, DetailCommentHost, LargeImageFragment.ViewerListener,
        LoginView, SubscribeEvents.SubscribeListener, MessageHandler2.MessageCallback {

    protected Context context;

    private DetailViews detailViews;

    /**
     * 免流模式
     */
    protected boolean apnMode;
    int adPosition;
    protected AppData appConfig2;

    final View.OnClickListener clickListener;

    ViewGroup detailContainer;

    AccountManager2 appSettings;

    protected LayoutInflater layoutInflater;

    Article article;

    int aggrType;
    long groupId;
    long groupId2;
    long itemId;
    String categoryName;

    private int articleType;

    // timestamp
    final long createTime;
    private long mEnterTimeMs;
    private long mLeaveTimeMs;

    private VideoDetailHost.FullscreenListener mVideoCallback;
    InfoLRUCache<DetailModel> infoCache;
    AsyncLoader.LoaderCallback<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoaderConfig;
    AsyncLoader.LoaderCallback<String, Article, String, Void, DetailModel> articleLoaderConfig;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    NetworkClient mNetworkClient;
    String deletedInfoHtml;
    String deletedInfoText;
    float density;
    int backgroundColor;
    boolean disableInfoLayer;

    boolean htmlLoaded;
    private Rect mLargeImageRect;

    protected String fromPage;

    protected long commentGroupId;

    private Map<String, Object> eventParams;

    @Override
    public void reportEvent(StatisticEvent pEvent, Article pArticle,
            Map<String, Object> pAppExtra) {
        sendEvent(pEvent, pAppExtra, null, true);
    }

    @Override
    public void onDestroy() {
        // Sent first, while the article and event parameters are still in place.
        sendEvent(new ArticleEvents.ArticleDetailLoadEvent(), eventParams, null, true);
        ParamsReporter.getInstance().report(eventParams);
        if (this.detailViews != null) {
            this.detailViews.pageController.release();
            WebViewTweaker.destroyWebView(this.detailViews.firstWebView);
        }
        if (this.infoLoader != null) {
            this.infoLoader.stop();
        }
        if (this.articleLoader != null) {
            this.articleLoader.stop();
        }
        // Pairs with ImageProvider.register in initViews2.
        ImageProvider.unregister(this);
        if (schemaHandler != null) {
            schemaHandler.release();
        }

        if (this.detailViews != null && this.detailViews.footerController != null) {
            this.detailViews.footerController.release();
        }
        super.onDestroy();

        SubscribeManager.getInstance().removeListener(this);
        org.greenrobot.eventbus.c.a().c(this);
    }

    void initViews2() {
        Context context = this.context;
        layoutInflater = LayoutInflater.from(context);
        adPosition = appConfig.getFontSize();
        density = context.getResources().getDisplayMetrics().density;
        backgroundColor = com.ss.android.media.R.color.activity_bg_color;
        // Holds detail models keyed by id, at most 8 at a time.
        this.infoCache = new InfoLRUCache<>(8, 8);
        this.infoLoader = new AsyncLoader<>(this.infoLoaderConfig);
        this.articleLoader = new AsyncLoader<>(4, 1, this.articleLoaderConfig);
        this.mBrowserHelper = new ArticleDetailWebViewClient(this, 0);
        this.mBrowserHelperAlt = new ArticleDetailWebViewClient(this, 1);
        this.mBrowserClient = new DetailWebChromeClient(this, 0);
        this.mBrowserSettings = new DetailWebChromeClient(this, 1);
        ImageProvider.register(this);
        this.deletedInfoText = context.getString(com.ss.android.R.string.info_article_deleted);
        // Centered HTML paragraph built from the localized deleted-article text.
        this.deletedInfoHtml = "<p style=\"text-align: center\">" + this.deletedInfoText + "</p>";
        this.disableInfoLayer = this.appConfig.isDisableArticleInfoLayer();
    }

    private void updateReadProgress() {
        recordTimestamp("");
        if (impressionTracker2 != null) {
            impressionTracker2.flush();
        }
        int visibleHeight = getVisibleContentHeight();
        int height = getWebContentHeight();
        ScrollRecord record = getOrCreatePageScrollState();
        if (record == null) {
            return;
        }
        // The percentage counts the deepest scroll plus one visible screen against the full
        // content height. It only ever grows, because the stored value is kept as the maximum.
        float percentage = (float) (record.maxScrollHeight + visibleHeight) / height;
        record.percentage = Math.max(record.percentage, percentage);
        // Ceiling division: a height of 2500 with 1000 visible gives 2 + 1 = 3 screens.
        record.screenCount = height / visibleHeight + (height % visibleHeight != 0 ? 1 : 0);
    }

    private int getPageCount() {
        int visibleHeight = getVisibleContentHeight();
        int height = getWebContentHeight();
        // Ceiling division, as in updateReadProgress: 3000 / 1000 gives exactly 3 pages, 3001
        // gives 4.
        int pageCount = height / visibleHeight + (height % visibleHeight != 0 ? 1 : 0);
        return pageCount;
    }

    void applyInstantViewStyle(final DetailViews views, boolean pReload) {
        if (views == null || article == null) {
            return;
        }

        views.isReload = pReload;
        if (views.instantView != null) {
            views.instantView.setInstantViewStyle(article.mSmartViewType);
        }
    }

    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent ef1 = new ArticleEvents.VideoSliceBaseEvent();
        ef1.combineJsonObject(fromPage);
        return ef1;
    }

    private StatisticParam buildArticleParams() {
        ArticleEvents.ArticleAggrEvent baseEvent = new ArticleEvents.ArticleAggrEvent();
        if (article != null) {
            baseEvent.combineEvent(article.toStatItem());
        } else {
            // Without an article, the ids come from groupId2 and itemId; groupId is not used here.
            baseEvent.mGroupId = String.valueOf(groupId2);
            baseEvent.mItemId = String.valueOf(itemId);
            baseEvent.mAggrType = aggrType;
        }

        baseEvent.combineJsonObject(categoryName);
        return baseEvent;
    }

    @Override
    public StatisticParam buildViewParam(boolean isVideo) {
        if (isVideo) {
            ArticleEvents.VideoSliceEvent vpe = new ArticleEvents.VideoSliceEvent();
            String actionPosition = mEventParamHelper.getString("action_position");
            // Only "detail_top" and "bottom_bar" are passed through; any other or missing position
            // is reported as "Detail".
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                vpe.mView = "detail_top";
            } else if (actionPosition != null && actionPosition.equals("bottom_bar")) {
                vpe.mView = "bottom_bar";
            } else {
                vpe.mView = "Detail";
            }

            String viewTab = mEventParamHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                vpe.mViewTab = viewTab;
            }
            vpe.mergeArticleParamsToViewWithPrefix(buildArticleParams(), true);
            // -1 means no article type, so the field is left unset.
            if (articleType != -1) {
                vpe.mViewArticleType = articleType;
            }
            return vpe;

        } else {
            ArticleEvents.VideoSliceBaseEvent baseEvent = new ArticleEvents.VideoSliceBaseEvent();
            baseEvent.mSource = "Detail";
            baseEvent.mergeArticleParamsToViewWithPrefix(buildArticleParams(), false);
            if (articleType != -1) {
                baseEvent.mSourceArticleType = articleType;
            }
            return baseEvent;
        }
    }

    private StatisticParam buildEventParam() {
        ArticleEvents.LogPbEvent baseEvent = new ArticleEvents.LogPbEvent();
        baseEvent.combineEvent(getSourceParam(), buildViewParam(true), buildArticleParams());
        return baseEvent;
    }

    private StatisticParam buildBaseParams() {
        ArticleEvents.ArticleAggrEvent baseEvent = new ArticleEvents.ArticleAggrEvent();
        if (article != null) {
            baseEvent.combineEvent(article.toStatItem());
        } else {
            baseEvent.mGroupId = String.valueOf(groupId2);
            baseEvent.mItemId = String.valueOf(itemId);
            baseEvent.mAggrType = aggrType;
        }
        return baseEvent;
    }

    private void trackPlayerImpression(long pGroupId, boolean pVideo) {
        // Runs at most once per fragment; the flag is only set after the playback parameters match
        // the requested group.
        if (impressionReported) {
            return;
        }

        DetailView detailView = getDetailCallback();
        if (detailView == null || detailView.getPlaybackParams() == null) {
            return;
        }

        // Ignored unless the player is showing the same group as the one being tracked.
        if (detailView.getPlaybackParams().groupId != pGroupId) {
            return;
        }

        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
        logPbEvent
                .combineEvent(getSourceParam(), buildViewParam(true), buildBaseParams());
        logPbEvent.combineJsonObject(categoryName);
        impressionReported = true;
    }

    /**
     * 上报事件
     *
     * @param pEvent article event
     */
    private void sendEvent(StatisticEvent pEvent, Map<String, Object> pAppExtra,
            JSONObject pExtraObj,
            boolean addSrcParam) {

        pEvent.combineEvent(getSourceParam(), buildViewParam(true), buildBaseParams());
        pEvent.combineMap(pAppExtra);
        pEvent.combineJsonObject(pExtraObj);
        if (addSrcParam) {
            pEvent.combineJsonObject(categoryName);
        }
        EventReporter.report(context, pEvent);
    }

    /**
     * 将文章交给详情页
     *
     * @param pArticle article
     */
    void pushArticleToPage(Article pArticle) {
        if (pArticle == null) {
            return;
        }

        DetailView detailView = getDetailCallback();

        if (detailView != null) {
            detailView.updateArticle(pArticle);
        }
    }

    /**
     * 跳转至评论区
     */
    public void onCommentBarShown() {
        if (article == null) {
            return;
        }

        ArticleEvents.ArticleCommentIconClickEvent event = new ArticleEvents.ArticleCommentIconClickEvent();
        if (article != null) {
            // Negative comment counts are reported as 0.
            event.mArticleCommentCount = Math.max(0, article.mCommentCount);
        }
        sendEvent(event, null, null, true);

        // The scroll is skipped only when text-only mode and ad loading are both true.
        if (!isTextOnlyMode() || !isAdLoading()) {
            scrollToPosition(false, 1, false);
        }
        // With no comments yet and commenting allowed, the comment editor opens directly.
        if (article.mCommentCount == 0 && !article.mBanComment) {
            openCommentWrite("bottom_bar");
        }
    }

    /**
     * 向正文网页插入 info 容器和 info 脚本
     */
    void embedContextInfo(DetailViews views, DetailModel model, boolean insertInfo) {
        if (model == null || views == null) {
            return;
        }
        // The info script is injected at most once per detail item; the flag is set below only
        // after a non-empty script was passed to the web view.
        if (detailItem != null && detailItem.infoScriptLoaded) {
            return;
        }

        String contextDiv = model.contextDiv;
        boolean scriptLoaded = false;
        boolean divInserted;
        if (insertInfo && !StringUtils.isEmpty(contextDiv)) {
            String js = "javascript:insertDiv(" + contextDiv + ")";
            WebViewUtils.loadUrl(views.firstWebView, js);
            divInserted = true;
        } else {
            divInserted = false;
        }

        try {
            if (!StringUtils.isEmpty(model.infoScript)) {
                scriptLoaded = true;
                // The script goes inside a single-quoted JavaScript string literal below, so
                // newlines are stripped (a raw newline would end the literal) and each ' becomes
                // \' so it cannot close the literal early.
                String script = model.infoScript.replaceAll("\n", "").replaceAll("'", "\\\\'");
                StringBuilder builder = new StringBuilder();
                builder.append("var script = document.createElement('script');");
                builder.append("script.setAttribute('type', 'text/javascript');");
                builder.append("script.innerText='");
                builder.append(script);
                builder.append("';");
                builder.append("document.body.appendChild(script);");
                WebViewUtils.loadUrl(views.firstWebView, "javascript:" + builder.toString());
                Logger.debug("DetailActivity", "infoLoaded, script-->" + builder.toString());
                if (detailItem != null) {
                    detailItem.infoScriptLoaded = true;
                }
            }
        } catch (Exception e) {
            Logger.warn("DetailActivity", "load info script exception: " + e);
        }

        if (Logger.isDebugEnabled()) {
            Logger.verbose("DetailActivity",
                    "embedContextInfo " + groupId2 + " " + divInserted + " " + scriptLoaded);
        }
    }

    public void showLargeImages(final List<ImageInfo> pImageInfoList,
            final int pStartPos) {
        if (pImageInfoList == null || pImageInfoList.isEmpty()) {
            return;
        }
        if (isViewDestroyed()) {
            return;
        }
        LargeImageFragment fragment =
                LargeImageFragment
                        .newInstance(pImageInfoList, null, pStartPos);
        fragment.setListener(this);
        // The current image URL and rect let the viewer open from the tapped image.
        fragment.show3(getActivity(), this.getFragmentManager(),
                this.currentImageUrl, this.mLargeImageRect, true, true);
    }

    void showImage(String url, int position) {
        if (isViewDestroyed()) {
            return;
        }
        List<ImageInfo> images = new ArrayList<>();
        if (detailItem != null && detailItem.imageList != null) {
            images.addAll(detailItem.imageList);
        }

        // Falls back to the single clicked URL when the item has no image list; that URL must pass
        // ActivityRouter.isValidUrl.
        if (images.isEmpty() && ActivityRouter.isValidUrl(url)) {
            images.add(new ImageInfo(url, null));
        }

        if (images.isEmpty()) {
            return;
        }

        // With no URL given, it is taken from the image at position; an out-of-range position
        // leaves it empty.
        if (TextUtils.isEmpty(url)) {
            if (images.size() > position && position >= 0) {
                url = ImageInfo.getUrlFromImageInfo(images.get(position), false);
            }
        }
        currentImageUrl = url;
        showLargeImages(images, position);
    }

    private String currentImageUrl;

    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {

        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialCapacity) {
            // The third argument makes iteration order follow access order, so a get() marks an
            // entry as recent and removeEldestEntry drops the least recently used one.
            super(initialCapacity, 0.75f, true);
            mMaxSize = maxSize;
            // The check runs after super() because a constructor call must come first; a
            // non-positive size still fails construction.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Evicts once the map grows past mMaxSize; with a limit of 8, the ninth distinct key
            // pushes out the entry touched longest ago.
            return size() > mMaxSize;
        }
    }

    /**
     * Timing and payload for one pending related-article impression; see reportPendingStat for how
     * the fields are used.
     */
    public static class DetailLoadState {

        long startTime;
        long endTime;
        long duration;
        Object payload;
    }

    private class BottomActionHolder extends FeedStateController {

        BottomActionHolder(View v) {
            super(v);
        }

        @Override
        protected void onCommentTipClick() {
            sendEvent(new ArticleEvents.ArticleCommentFirstoneClickEvent(mEventParamHelper),
                    null, null, true);
            openCommentWrite("article_bottom");
        }

        @Override
        protected void onRetryClick() {
            super.onRetryClick();

            if (article != null) {
                articleLoader.load(article.getItemKey(), article,
                        apnMode ? "apn" : fromPage, null);
            }
        }

        @Override
        protected void onMoreClick() {
            // Skipped while a load is running or nothing more is available, so a second tap cannot
            // start a duplicate request.
            if (commentManager != null && commentManager.hasMore() && !commentManager
                    .isLoading()) {
                refreshComments();
            }
        }
    }

    /**
     * Per-page scroll depth used to derive read percentage and screen count.
     */
    private static class ScrollRecord {

        String url;
        int screenCount;
        float percentage;
        int maxScrollHeight;
        int count = 0;

        @Override
        public String toString() {
            return ("url = " + url + ", screencount = " + screenCount + ", precentage = "
                    + percentage + ", maxscrollheight = " + maxScrollHeight);
        }
    }

    int adWidth;

    private boolean commentDetailOpened;

    boolean firstLoad2;

    private boolean impressionReported;

    private Map<String, Boolean> impressionFlags;

    int headerTopPadding;
    private Map<String, DetailLoadState> mRecords;

    DetailWebViewClient mBrowserHelper;

    DetailWebViewClient mBrowserHelperAlt;

    DetailWebChromeClient mBrowserClient;

    DetailWebChromeClient mBrowserSettings;

    int contentWidth;

    class ImpressionEntry {

        int position;
        ImpressionManager impression;
    }

    ImpressionManager impressionTracker2;

    SchemaHandler schemaHandler;

    long itemStartTime;
    long lastStayStart;
    ItemIdInfo itemIdInfo;

    public ArticleShareHelper shareHelper;

    int detailPosition;
    String mSchemaFrom;
    AppConfig appConfig;
    DetailArticleInfo detailItem;

    /**
     * 上报累计的停留时长
     */
    private void flushStayTime() {
        if (mEnterTimeMs > 0) {
            // The open interval is folded into the total and the start is zeroed so it is never
            // counted twice. For example, entering at 10000 and flushing at 12500 adds 2500 ms.
            mLeaveTimeMs += System.currentTimeMillis() - mEnterTimeMs;
            mEnterTimeMs = 0;
        }

        if (mLeaveTimeMs <= 0) {
            return;
        }

        ArticleEvents.ArticleDetailNatantStayEvent event = new ArticleEvents.ArticleDetailNatantStayEvent();
        // Milliseconds to seconds: 2500 ms is reported as 2.5.
        event.mStayTime = mLeaveTimeMs / 1000d;

        this.sendEvent(event, null, null, true);

        // Reset after sending so the next flush only covers time spent after this one.
        mLeaveTimeMs = 0;
    }

    /**
     * 将没有上报的相关文章统计上报
     */
    private void flushPendingStats() {
        // Only related-article impression keys are reported, but every record and impression flag
        // is cleared afterwards.
        if (mRecords.isEmpty()) {
            return;
        }
        for (String key : mRecords.keySet()) {
            if (Article.isRelatedImpressionKey(key)) {
                reportPendingStat(key);
            }
        }
        mRecords.clear();
        impressionFlags.clear();
    }

    private void reportPendingStat(String tag) {
        DetailLoadState state = mRecords.get(tag);
        RelatedArticleView relatedView = null;

        // The fields are used as follows: duration holds the start timestamp of a still-open
        // stretch, startTime the accumulated stay and endTime the longest single stretch. A
        // stretch that began 3000 ms ago adds 3000 to startTime and raises endTime to at least
        // 3000.
        if (state.duration > 0) {
            state.startTime += System.currentTimeMillis() - state.duration;
            state.endTime = Math.max(System.currentTimeMillis() - state.duration, state.endTime);
            state.duration = 0;
        }

        // Records whose payload is not a related article view still have their open stretch folded
        // in above, but nothing is sent for them.
        if (state.payload instanceof RelatedArticleView) {
            relatedView = (RelatedArticleView) state.payload;

        }
        if (null == relatedView) {
            return;
        }

        if (state.startTime > 0) {
            try {
                ArticleEvents.ArticleStayEvent event = new ArticleEvents.ArticleStayEvent();
                Map<String, Object> map = new HashMap<>();

                // Stay values are sent in seconds here (4500 ms gives 4.5), while the V3 record
                // below receives the raw millisecond values.
                double duration = state.startTime / 1000.0;
                event.mStayTime = duration;

                duration = state.endTime / 1000.0;
                event.mMaxStayTime = duration;

                map.put("View Section", "Related");

                map.put("Group ID", String.valueOf(relatedView.relatedArticle.mGroupId));
                map.put("Item ID", String.valueOf(relatedView.relatedArticle.mItemId));
                map.put("Aggr Type", relatedView.relatedArticle.mAggrType);
                // Category is not merged (last argument false). A malformed log extra string makes
                // the JSONObject constructor throw, and the empty catch then drops only this
                // record.
                this.sendEvent(event, map,
                        new JSONObject(relatedView.relatedArticle.mLogExtra), false);

                EventParams params = new EventParams(mEventParamHelper, RelatedArticleView.class.getName());
                params.putString("enter_from", "click_related");
                params.putString("comment_click_by", "click_other");

                StatisticParams.fillItemParams(params, relatedView.relatedArticle);
                StatisticParams.fillSourceArticleParams(params, article);

                StatisticRecords.StayRecord statisticRecord = event.toV3Event(params);
                statisticRecord.mDuration = state.startTime;
                statisticRecord.mMaxDuration = state.endTime;
                EventReporter.report(BaseApplication.getInstance2(), statisticRecord);

            } catch (Exception e) {
            }
        }
    }

    /**
     * track item stay
     */
    void trackItemEnter(DetailViews views) {
        if (views == null) {
            return;
        }

        Article article = this.article;
        if (!isActive() || article == null) {
            return;
        }

        // track item stay
        if (itemIdInfo == null || itemIdInfo.mGroupId != article.mGroupId) {
            flushItemStay();
            itemStartTime = 0;

            itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId
                    , article.mAggrType);
        }
        lastStayStart = groupId;
        // Only starts the timer when none is running, so re-entering the same item keeps its
        // original start time.
        if (itemStartTime <= 0) {
            itemStartTime = System.currentTimeMillis();
        }

    }

    private void flushItemStay() {
        // Nothing is reported while the comment detail is open, for a non-positive group id, or
        // when no stay timer was started.
        if (!commentDetailOpened && itemIdInfo != null && itemIdInfo.mGroupId > 0
                && itemStartTime > 0) {
            reportItemExit();
        }
    }

    private void reportItemExit() {
        long stayTime = System.currentTimeMillis() - itemStartTime;
        // Clamped to zero so a clock that moved backwards never yields a negative stay.
        stayTime = stayTime < 0 ? 0 : stayTime;

        ArticleEvents.ArticleDetailStayTimeEvent event = new ArticleEvents.ArticleDetailStayTimeEvent();
        event.mStayTime = stayTime / 1000d;

        this.sendEvent(event, null, null, true);

        EventReporter.report(BaseApplication.getInstance2(), event.toV3(mEventParamHelper));

        SSWebView webView;
        // Read percentage and page count come from the web view of the tab currently shown, and
        // are reset after reporting so the next item starts from zero.
        if (isFirstTab()) {
            webView = detailViews.firstWebView;
        } else {
            webView = detailViews.secondWebView;
        }
        EventHelper.ReadPctV2Event readPct = new EventHelper.ReadPctV2Event();
        readPct.combineMapV3(StatisticParams.toV3Map(mEventParamHelper, null));
        readPct.mPct = webView.getReadPct();
        readPct.mPageCount = webView.getPageCount();
        EventReporter.report(BaseApplication.getInstance2(), readPct);

        webView.resetReadPct();
        // Cleared here so the next item's stay can be reported again.
        commentDetailOpened = false;
    }

}
