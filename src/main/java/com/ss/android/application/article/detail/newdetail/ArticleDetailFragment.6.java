package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import com.ss.android.R;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.Urls;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comscore.ComScoreTracker;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.ArticleClassUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.article.js.ArticleTemplateManager;
import com.ss.android.uilib.feed.footer.FooterController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter, CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener, DetailCommentPresenter.ItemProvider, ArticleWebLoader.LoadCallback, WebViewCallback, DetailController, DetailCommentHost, LargeImageFragment.ViewerListener, LoginView, SubscribeEvents.SubscribeListener, MessageHandler2.MessageCallback {

    protected Context context;
    protected LayoutInflater layoutInflater;
    public ArticleShareHelper shareHelper;
    private DetailViews detailViews;
    private DetailCommentPresenter detailCallback;
    private CommentListManager commentManager;
    private boolean mFooterShown;
    private ArticleDiggHelper articleRecorder;
    int adPosition;//字体大小
    InfoLRUCache<DetailModel> infoCache;
    int backgroundColorId;
    String categoryName;
    SchemaHandler schemaHandler;
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    EventHelper.ArticleDetailLoadResultEvent.ArticleLoadTiming impressionTracker;
    ItemIdInfo itemIdInfo;
    long sourceId;
    long groupId;
    long itemId;
    int aggrType;
    DetailArticleInfo detailItem;
    Article article;
    String categoryName2;
    AppData appConfig;
    Resources mResources;
    ArticleCache appConfig2;
    VideoDetailHost videoController;
    FrameLayout contentContainer;
    final long createTime;
    long itemStartTime;
    long lastStayStart;
    /**
     * 关联文章list
     */
    List<RelatedItem> articleItems;
    boolean mFooterShowing;
    private long scrollStayStart;
    private long scrollStayTotal;
    String deletedInfoHtml;
    int detailPosition;
    private CommentItem mPendingComment;
    String deletedInfoText;
    boolean htmlLoaded;
    final View.OnClickListener bottomClickListener;

    class ImpressionEntry {
        int position;
        ImpressionItem impression;
    }

    private class CommentFooterController extends FooterController {
        CommentFooterController(View view) {
            super(view);
        }

        @Override
        protected void onEmptyClick() {
            ArticleDetailFragment.this.postEvent(new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventContext),
                    null, null, true);
            ArticleDetailFragment.this.reportCommentClick("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Load more only when more exist and no load is running, so a request is never
            // doubled.
            if (commentManager != null && commentManager.hasMore() && !commentManager.isLoading()) {
                refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // Retry reloads the article, using "apn" as the source when opened from a push.
            if (article != null) {
                articleLoader.load(article.getItemKey(), article, mFromApn ? "apn" : mEnterFrom, null);
            }
        }
    }

    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object payload;
    }

    private static class ScrollRecord {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int count = 0;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    void bindDetailState(DetailArticleInfo detailInfo) {
        if (detailInfo == null) return;
        final String shareUrl = detailInfo.shareUrl;
        final Article article = this.article;
        // Both flags are reset before the null check on views, so they are cleared even when no
        // views exist.
        detailItem.isVideo = false;
        detailItem.isPaid = false;
        final DetailViews views = detailViews;
        if (views == null) return;

        // HTML is loaded only when a JSON object arrives in onNext. onError and onCompleted do
        // nothing, so no content is loaded in those cases.
        if (!StringUtils.isEmpty(shareUrl)) {
            buildEventParam()
                    .getObservable()
                    .a(rx.a.b.a_2.a())
                    .b(new rx.i() {
                        @Override
                        public void onNext(Object o) {
                            onJsonLoaded((JSONObject) o);
                        }

                        public void onJsonLoaded(JSONObject configJson) {
                            loadHtmlContent(views, shareUrl, configJson);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }

        setScrollOverEnabled(views, article);
        // When content is already shown, the stay timer and id info restart for the current
        // article.
        if (views.contentLoaded) {
            //更新时间
            itemStartTime = System.currentTimeMillis();
            itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            lastStayStart = sourceId;
        }
    }

    /**
     * 检查一下文章是否失效，如果失效重新拉取一下
     */
    private void refreshIfExpired(DetailArticleInfo detailArticle, Article newsArticle, boolean networkOK) {
        long currentTime = System.currentTimeMillis();
        long expireTime = appConfig.getArticleExpireSeconds();

        // A positive commentCount replaces the configured expiry seconds before the range check.
        if (detailArticle.commentCount > 0) {
            expireTime = detailArticle.commentCount;
        }

        // Values outside 1..3600 seconds fall back to 600. For example, 0 or 7200 becomes 600,
        // which is 600000 ms after the multiply below.
        if (expireTime <= 0 || expireTime > 3600) {
            expireTime = 600;
        }
        expireTime *= 1000;

        long interval = currentTime - detailArticle.publishTime;
        if (Logger.isDebug()) {
            Logger.v("DetailActivity", "check refresh: " + currentTime + " - " + detailArticle.publishTime + " = " + interval + "  " + expireTime);
        }
        // Favorites are never refreshed, and a refresh only starts when the network is available.
        if (!detailArticle.isFavorite && interval > expireTime) {
            if (networkOK) {
                String source = detailArticle.sourceJson;
                if (Logger.isDebug()) {
                    Logger.d("DetailActivity", "try refresh detail: " + newsArticle.mGroupId + " " + source);
                }
                final Article newArticle = newsArticle;
                // With no article, the key and a new Article are built from the stored group, item
                // and aggr ids.
                if (newArticle != null) {
                    infoLoader.load(newArticle.getItemKey(), newArticle, newArticle, null);
                } else {
                    infoLoader.load(Article.buildIdKey(groupId, itemId), newArticle, new Article(groupId, itemId, aggrType), null);
                }
            }
        }
    }

    @Override
    public void onRemoteImageLoaded(String url, Map<String, Object> map, long itemId) {
        if (isFinishing()) {
            return;
        }
        Logger.d("DetailActivity", "onRemoteImageLoaded");
        if (schemaHandler == null || map == null) {
            return;
        }
        long groupId = article != null ? article.mGroupId : this.groupId;
        // Images are applied only when the callback's itemId equals the current group id.
        if (groupId == itemId) {
            schemaHandler.onImagesLoaded(url, map);
        }
    }

    DetailModel createArticleInfo(String uuid, Article article, String source) {
        if (article == null) return null;

        final String category = this.categoryName2;
        DetailModel info;
        // Any Throwable yields null, which onArticleInfoLoaded treats as a failed load.
        try {
            info = ArticleQueryThread.queryArticleInfo(appConfig2, article, sourceId, category, 0, source, null);
        } catch (Throwable tr) {
            return null;
        }
        return info;
    }

    @Override
    public void onCommentLongPress(CommentItem commentItem) {
        if (isFinishing()) {
            return;
        }

        DetailViews views = detailViews;
        if (views == null) {
            return;
        }
        final Article article = this.article;
        if (article == null) return;
        if (commentItem == null) return;
        if (StringUtils.isEmpty(commentItem.mContent)) return;

        // A pending comment turns this into a reply. Only new top-level comments scroll the list.
        boolean isReply = mPendingComment != null;

        if (!isReply) {
            commentManager.addComment(commentItem);
            article.mCommentCount++;
            views.infoHolder.setCommentEmptyVisible(false);
            pushArticleToPage(article);
            scrollToPosition(true, 1, true);
        } else {
            commentManager.insertReply(mPendingComment, commentItem);
            article.mCommentCount++;
            views.infoHolder.setCommentEmptyVisible(false);
            pushArticleToPage(article);
        }
        // The pending reply target is cleared in both branches, so the next comment is top-level.
        mPendingComment = null;
    }

    @Override
    public void onPlatformDialogRequested() {
        if (!isAdded()) {
            return;
        }
        if (detailCallback != null) {
            detailCallback.showPlatformDialog();
        }
    }

    void onArticleInfoLoaded(DetailModel info, Article article) {
        if (isFinishing()) {
            return;
        }

        // Compares by identity. A result for an article that is no longer the shown one is
        // dropped.
        if (article == null || article != this.article) return;

        if (info == null) {
            long id = article.mGroupId;
            if (Logger.isDebug()) {
                ToastUtils.show("load info failed: " + id, 0);
            }
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onArticleInfoLoaded " + info.groupId);
        }

        DetailView callback = getDetailCallback();
        // publishTime is set to the time of loading, not of publishing, so refreshIfExpired
        // measures how old this cached info is.
        info.publishTime = System.currentTimeMillis();
        // The cache is keyed by groupId, and a later put for the same group replaces the entry.
        this.infoCache.put(info.groupId, info);

        DetailViews views = detailViews;

        boolean needPush = false;
        if (info.diggCount >= 0 && article.mDiggCount != info.diggCount) {
            article.mDiggCount = info.diggCount;
            needPush = true;
        }
        if (info.buryCount >= 0 && article.mBuryCount != info.buryCount) {
            article.mBuryCount = info.buryCount;
            needPush = true;
        }
        // When the value is unchanged or negative, the field on info is reset to -1. After this
        // method, info keeps only the favorState that differed from the article.
        if (info.favorState >= 0 && article.mViewCount != info.favorState) {
            article.mViewCount = info.favorState;
            needPush = true;
        } else {
            info.favorState = -1;
        }
        if (info.shareCount >= 0 && article.mRecommendCount != info.shareCount) {
            article.mRecommendCount = info.shareCount;
            needPush = true;
        }

        if (info.commentTotal >= 0 && article.mReadCount != info.commentTotal) {
            article.mReadCount = info.commentTotal;
            needPush = true;
        }
        if (info.adType >= 0 && article.mLikeCount != info.adType) {
            article.mLikeCount = info.adType;
            needPush = true;
        }
        if (article.mUserDigg != info.isVideo) {
            article.mUserDigg = info.isVideo;
            needPush = true;
        }
        if (article.mUserBury != info.isDeleted) {
            article.mUserBury = info.isDeleted;
            needPush = true;
        }
        if (article.mUserRepin != info.isTop) {
            article.mUserRepin = info.isTop;
            needPush = true;
        }
        // The same rule applies to the three text fields below: an empty or unchanged value is set
        // to null on info.
        if (!StringUtils.isEmpty(info.shareTitle) && !info.shareTitle.equals(article.mShareUrl)) {
            article.mShareUrl = info.shareTitle;
            needPush = true;
        } else {
            info.shareTitle = null;
        }
        if (!StringUtils.isEmpty(info.shareDesc) && !info.shareDesc.equals(article.mDisplayUrl)) {
            article.mDisplayUrl = info.shareDesc;
            needPush = true;
        } else {
            info.shareDesc = null;
        }
        if (!StringUtils.isEmpty(info.shareUrlText) && !info.shareUrlText.equals(article.mDisplayTitle)) {
            article.mDisplayTitle = info.shareUrlText;
            needPush = true;
        } else {
            info.shareUrlText = null;
        }

        // A digged result marks the article deleted with zero comments. Stats are then not saved,
        // and the deleted view is shown further down.
        if (info.isDigged) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }

        // Ban state is kept in sync both ways. Each flip updates the comment UI and forces a push.
        if (info.hasError && !article.mBanComment) {
            article.mBanComment = true;
            updateCommentBanState(article);
            needPush = true;
        }
        if (!info.hasError && article.mBanComment) {
            article.mBanComment = false;
            updateCommentBanState(article);
            needPush = true;
        }

        // Stats are saved when the toolbar style differs or any field changed, but never for a
        // deleted article.
        if ((info.pageNumber != getArticleType() || needPush) && !info.isDigged) {
            ArticleCache.getInstance(context).saveArticleStats(info);
        }

        pushArticleToPage(article);

        DetailView p2 = getDetailCallback();
        if (info.subscribeInfo != null) {
            if (p2 != null) {
                p2.setSourceName(info.subscribeInfo.getName()); //订阅名
                p2.setSourceAvatar(info.subscribeInfo.getAvatarUrl()); //订阅头像
            }

        } else {
            if (p2 != null) {
                p2.setSourceName(this.article.mSource);
            }
        }

        if (views != null && this.article == article) {
            // This return also skips the toolbar update, setInfoLoaded and the digg recorder
            // below.
            if (article.mDeleted) {
                //detail data related to deleted item should be empty.
                info.relatedItems.clear();

                views.infoHolder.setCommentEmptyVisible(false);
                if (callback != null) {
                    callback.showDeletedView();
                }

                return;
            }

            if ((!StringUtils.isEmpty(info.title) || !StringUtils.isEmpty(info.source))
                    && detailItem != null && detailItem.isPaid) {

                String detailUrl = normalizeUrl(views.webView.getUrl());
                // The prefix matches the pageUrl that loadHtmlContent builds for template pages.
                // Info is embedded only into that local template, or into the article's own web
                // URL when it is the first page in history.
                boolean isfile = detailUrl != null && detailUrl.startsWith("file:///android_asset/article/");
                // a web page opened directly from the article url also gets the info embedded
                boolean isArticleUrl = !isfile && !views.webView.canGoBack()
                        && article.isWebArticle()
                        && detailUrl != null
                        && detailUrl.equals(article.mArticleUrl);
                if (isfile || isArticleUrl) {
                    Logger.d("DetailActivity", "onInfo Loaded embedContextInfo");
                    embedArticleInfo(views, info, isfile);
                }
            }

            views.infoHolder.bindInfo(info, bottomClickListener, null, this);
            views.infoHolder.refresh();
            views.infoHolder.bindSubscribeInfo(info.subscribeInfo);

            // 如果数据不为空的话，用新的数据覆盖掉原始数据
            setArticleItems(info);
        }

        // A changed toolbar style is stored on the article and triggers a relayout.
        if (info.pageNumber != getArticleType()) {
            getArticle().mToolbarStyle = info.pageNumber;
            refreshLayoutForState();
        }
        detailViews.toolbar.setArticle(this.article);
        detailViews.toolbar.setEventParam(buildEventParam());
        if (callback != null) {
            callback.setInfoLoaded(true);
        }

        articleRecorder.setArticle(article);
        articleRecorder.setDetailState(info);
    }

    private void setArticleItems(DetailModel model) {
        if (model == null) return;
        // An empty related list keeps the previous items instead of clearing them.
        if (model.relatedItems.isEmpty()) return;
        articleItems.clear();
        articleItems.addAll(model.relatedItems);
    }

    private String reportArticleItems(int offset) {
        // Returns null when there is no article, no related items or a negative offset.
        if (article == null || articleItems.isEmpty() || offset < 0) return null;

        String key = article.getItemKey();
        List<CellRef> data = new ArrayList<>();
        // Items that are neither an article nor a placeholder are left out of the saved feed.
        for (RelatedItem item : articleItems) {
            CellRef ref = null;
            if (item.hasArticle()) {
                ref = new CellRef("", "", 0L, item.article);
            } else if (item.isPlaceholder()) {
                ref = new CellRef(5, "", "", 0L);
            }

            if (ref != null) {
                data.add(ref);
            }
        }

        FeedState state = new FeedState();
        state.articles = data;
        state.offset = offset;
        appConfig.saveFeedState(state, 3, key);
        return key;
    }

    /**
     * 合并前端的配置项。
     */
    private String buildArticleProperties(JSONObject configJson) {
        // A JSON failure returns null instead of partial properties.
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("readMoreText", getString(R.string.detail_unfold_read_txt));
            json.put("language", AppData.getInstance().getLocale().getLanguage());
            json.put("region", AppData.getInstance().getLocale().getCountry());
            json.put("articleProperties", configJson);
            jsonStr = json.toString();
        } catch (JSONException e) {
            return null;
        }
        return jsonStr;
    }

    void loadHtmlContent(DetailViews views, String uuid, JSONObject configJson) {

        if (views == null || article == null) return;

        //非当前页，直接忽略
        if (!isCurrentPage()) return;

        // detailPosition counts HTML loads on this fragment.
        detailPosition++;
        views.pendingLoad = false;
        views.contentLoaded = true;

        views.loadToken++;
        views.scrollLayout.setVisibility(View.VISIBLE);
        views.silentWebView.setVisibility(View.GONE);

        views.webView.setVisibility(View.VISIBLE);

        // article is read again into a local, and the rest of the load uses that one reference.
        final Article article = this.article;
        if (article == null) return;

        updateReadTimestamp(article);
        trackItemEnter(views);

        String pageUrl = "file:///android_asset/article/?item_id=" + article.mGroupId + "&token=" + views.loadToken;
        String adjustedHtml = ArticleTemplateManager.getInstance().buildHtml(context, uuid, article, appConfig, buildWebSettingsJson(), buildArticleProperties(configJson));
        views.webView.loadDataWithBaseURL(pageUrl, adjustedHtml, "text/html", "utf-8", pageUrl);
        views.webView.setBackgroundColor(mResources.getColor(backgroundColorId));
        views.webView.setTag(com.ss.android.article.pagenewark.R.id.webview_transform_key, true);
        views.webView.setTag(com.ss.android.article.pagenewark.R.id.webview_support_js, null);
        // The page URL is stored as the key for clearing history.
        views.webView.setTag(com.ss.android.article.pagenewark.R.id.webview_clear_history_key, pageUrl);
        views.scrollLayout.setEnableDetectContentSizeChange(true);
        htmlLoaded = true;
        recordPageScroll(pageUrl);

        preloadHiddenWebView();

        ComScoreTracker.onArticleView(this.article, getContext());
    }

    private void preloadHiddenWebView() {
        final DetailViews views = detailViews;
        if (views == null || views.scrollLayout == null || article == null || article.mArticleUrl == null) {
            return;
        }

        // Video articles and articles of type 1 get no silent preload.
        if (article.isVideoArticle() || article.mArticleType == 1) {
            return;
        }

        // Preloading needs both the silenced flag and a non-empty URL.
        if (!article.mDetailLoadUrlSilenced
                || TextUtils.isEmpty(article.mDetailLoadUrlSilencedUrl)) {
            return;
        }

        // The flag is set before loading, so the silent URL is fetched at most once per
        // DetailViews.
        if (views.silentUrlLoaded) {
            return;
        }
        views.silentUrlLoaded = true;

        views.silentWebView.setVisibility(View.GONE);

        views.silentWebView.setWebChromeClient(new WebChromeClient());
        views.silentWebView.setWebViewClient(new WebViewClient());
        String ua = appConfig.getUserAgent(context, views.webView);
        if (!TextUtils.isEmpty(ua)) {
            views.silentWebView.getSettings().setUserAgentString(ua);
        }
        views.silentWebView.loadUrl(article.mDetailLoadUrlSilencedUrl);

        EventHelper.LoadSilenceUrlEvent event = new EventHelper.LoadSilenceUrlEvent();
        event.mMediaId = article.mMediaId;
        EventReporter.onEvent(context, event);
    }


    private String buildWebSettingsJson() {
        String jsonStr = null;
        try {
            String fontSize = "m";
            // Maps the stored size to a template size: 1 → s, 2 → l, 3 → xl, and anything else →
            // m.
            switch (adPosition) {
                case 1:
                    fontSize = "s";
                    break;
                case 2:
                    fontSize = "l";
                    break;
                case 3:
                    fontSize = "xl";
                    break;
                default:
                    break;
            }
            String imageScale = "1184";
            String imageProvider = "content://com.ss.android.application.article.detail.ImageProvider" + imageScale + "/";
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);

            // Policy 1 means lazy loading everywhere except Wi-Fi. Policy 2 means lazy loading
            // except on 3G, 4G or Wi-Fi. Any other policy always loads images lazily.
            int policy = appConfig.getCategoryLazyLoadPolicy();
            boolean imgLazyLoad = true;
            if (policy == 1 || policy == 2) {
                if (policy == 2) {
                    imgLazyLoad =
                            !(type == NetworkUtils.NetworkType.MOBILE_3G
                                    || type == NetworkUtils.NetworkType.MOBILE_4G
                                    || type == NetworkUtils.NetworkType.WIFI);
                }

                if (policy == 1) {
                    imgLazyLoad = type != NetworkUtils.NetworkType.WIFI;
                }
            }

            JSONObject json = new JSONObject();
            json.put("fontSize", fontSize);
            json.put("dayMode", "1");
            json.put("urlPrefix", imageProvider);
            json.put("lazyLoad", imgLazyLoad ? 1 : 0);
            if (getDetailCallback() != null) {
                json.put("category_name", getDetailCallback().getCategoryName());
            }
            json.put("enable_follow_recommends", DisplaySettings.getInstance().detailEnableFollowRecommends.getValue());
            // Width is in density-independent pixels, e.g. 1080 px at density 3.0 gives 360.
            float maxWidth = ViewUtils.getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
            json.put("maxWidth", maxWidth);
            json.put("article_class", ArticleClassUtils.getArticleClassName(article.mArticleClass));
            json.put("article_sub_class", article.mArticleSubClass);

            if (article != null) {
                json.put("groupId", String.valueOf(article.mGroupId));

                if (article.mSubscribeItem != null) {
                    SubscribeItem topMediaItem = article.mSubscribeItem;
                    SubscribeManager manager = SubscribeManager.getInstance();
                    boolean isFollowed = manager.isSubscribed(topMediaItem.getId());
                    json.put("userSubscription", isFollowed ? 1 : 0);
                    // true when the article's subscribe item id equals the logged-in user id.
                    json.put("isSelf", topMediaItem.getId() == AccountManager2.getInstance().getUserId());
                }

            }

            //国际化需要，传给前端
            json.put("followingText", context.getString(R.string.subscribe_following));
            json.put("followText", context.getString(R.string.subscribe_follow));
            json.put("moreText", context.getString(R.string.common_more));
            json.put("recommend_words", context.getString(R.string.recommend_user));
            json.put("followUrl", Urls.Api.FOLLOW_URL);
            json.put("follow_recommends_url", Urls.Api.FOLLOW_RECOMMENDS_URL);
            json.put("follow_supplement_url", Urls.Api.FOLLOW_SUPPLEMENT_URL);
            jsonStr = json.toString();

        } catch (JSONException e) {
            return null;
        }

        return jsonStr;
    }

    private void refreshComments() {
        DetailViews views = detailViews;
        // Skips when a load is already running. With no article, the footer shows empty instead of
        // loading.
        if (views == null || isCommentsLoading()) return;
        if (article == null) {
            views.commentFooter.showEmpty();
            return;
        }
        views.commentFooter.showLoading();

        commentManager.loadComments().b(createCommentSubscriber());
        // Marks current children for reuse after starting the comment load.
        resetReuseTags();
    }

    /**
     * 标记所有item为复用
     */
    public void resetReuseTags() {
        if (detailViews == null || detailViews.contentList == null) return;
        int count = detailViews.contentList.getChildCount();
        for (int index = 0; index < count; index++) {
            detailViews.contentList.getChildAt(index).setTag(com.ss.android.article.pagenewark.R.id.item_reuse_tag, true);
        }
    }

    void updateScrollState(DetailViews views) {
        if (views == null || views.infoHolder == null) return;
        updateTitleBar(views);
        updateScrollStayTime(views);
        updateCommentImpression(views);
        updateRelatedImpression(views);
        // Footer visibility is checked only until it has been seen once.
        if (!mFooterShown) {
            checkFooterShown(views);
        }
    }

    /**
     * Accumulates the time the page stays scrolled down while visible.
     */
    private void updateScrollStayTime(DetailViews views) {
        if (views == null || views.scrollLayout == null || views.infoHolder == null) return;
        if (article == null) return;
        // The timer runs only while scrolled down and visible. For example, a start at 1000 and a
        // stop at 4000 adds 3000 ms to the total.
        if (views.scrollLayout.getScrollY() > 0 && isPageVisible()) {
            // A start time of zero or less means no stay is being timed.
            if (scrollStayStart <= 0) {
                scrollStayStart = System.currentTimeMillis();
            }
        } else if (scrollStayStart > 0) {
            scrollStayTotal += System.currentTimeMillis() - scrollStayStart;
            scrollStayStart = 0;
        }
    }

}
