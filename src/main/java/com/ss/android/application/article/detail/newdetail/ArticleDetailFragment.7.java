package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.comment.CommentActionHelper;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.CommentItemHelper;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.largeimage.LargeImageHelper;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.async.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment
        implements StatisticEventReporter, CommentActionHelper.CommentActionListener, ImageProvider.RemoteImageListener,
        CommentItemHelper.CommentItemProvider, ArticleLoader.LoadCallback, WebViewCallback, DetailController,
        DetailCommentHost, LargeImageHelper.ViewerListener, LoginView, SubscribeHelper.SubscribeListener,
        WeakHandler.MessageCallback {
    private static final long DETAIL_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(23);
    protected Context context;
    int contentWidth;
    public ArticleShareHelper shareHelper;
    private DetailViews detailViews;
    private CommentListManager commentManager;
    private int mPostHeaderBottom = 0;
    private boolean mFooterShown;
    private boolean isNetworkPaused;
    private ArticleDiggHelper articleRecorder;
    int adPosition;
    InfoLRUCache<DetailModel> infoCache;
    SchemaHandler schemaHandler;
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    EventHelper.ArticleDetailLoadResultEvent.ArticleLoadTiming impressionTracker;
    private String currentImageUrl;
    private long mLastTimeMs;
    long groupId;
    DetailArticleInfo detailItem;
    Article article;
    AppData appData;
    ArticleCache articleCache;
    VideoDetailHost videoController;
    FrameLayout mVideoContainer;
    FrameLayout contentContainer;
    final long createTime;
    List<RelatedItem> articleItems;
    int loadProgress;
    boolean firstLoad;
    boolean loadFinished;
    protected boolean apnMode;
    private boolean hasTopCard;
    private VideoDetailHost.FullscreenListener mVideoCallback;
    private VideoDetailHost.SeekBarListener mVideoClickListener;
    String mSchemaFrom;
    AsyncLoader.LoaderProxy<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoaderConfig;
    private Rect mLargeImageRect;

    class ImpressionEntry {
        int position;
        ImpressionItem impression;
    }

    private class CommentFooter extends FeedStateController {
        CommentFooter(View view) {
            super(view);
        }

        @Override
        protected void onFooterClick() {
            ArticleDetailFragment.this.showCommentDialog(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.loadMoreComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (ArticleDetailFragment.this.article != null) {
                ArticleDetailFragment.this.articleLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.apnMode ? "apn" : ArticleDetailFragment.this.fromPage, null);
            }
        }
    }

    private static class ScrollRecord {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int count = 0;

        @Override
        public String toString() {
            return "url = " + url +
                    ", screencount = " + screenCount +
                    ", precentage = " + percentage +
                    ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private void trackVisibleItems(DetailViews views) {
        if (article == null || infoCache == null || infoCache.get(article.mGroupId) == null) {
            return;
        }
        DetailView callback = getDetailCallback();
        if (callback == null) {
            return;
        }
        try {
            DetailModel model = infoCache.get(article.mGroupId);
            int childCount = views.infoHolder.relatedNews.getChildCount();
            int location[] = new int[2];
            for (int i = 0; i < childCount; i++) {
                int[] contentRect = callback.getTopBarLocation();
                int topOffset = contentRect[1] + contentRect[2];
                int bottomOffset = callback.getBottomBarLocation()[1];
                View view = views.infoHolder.relatedNews.getChildAt(i);
                view.getLocationOnScreen(location);
                RelatedItem item = model.relatedItems.get(i);
                boolean visible = location[1] < bottomOffset && location[1] > topOffset - view.getHeight();
                if (item.hasArticle()) {
                    String key = item.article.getRelatedImpressionKey();
                    initVisibility(key, false);
                    if (!StringUtils.isEmpty(key) && (visible != impressionFlags.get(key))) {
                        impressionFlags.remove(key);
                        impressionFlags.put(key, visible);
                        trackItemVisibility(key, view.getTag(), visible);
                    }
                    continue;
                }
                // ad view is on screen
                if (visible && item.hasAd() && view instanceof CommonAdView) {
                    CommonAdView cav = (CommonAdView)view;
                    cav.onVisible();
                    cav.sendImpression();
                }
            }   // end for
        } catch (Exception e) {
            return;
        }
    }

    private void updateSectionViews(DetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        DetailView callback = getDetailCallback();
        if (callback == null) {
            return;
        }
        ArticleInfoHolder infoHolder = views.infoHolder;

        if (isViewOnScreen(callback, infoHolder.adTopView)) {
            infoHolder.pauseTopAd();
            infoHolder.resumeTopAd();
        }
        if (isViewOnScreen(callback, infoHolder.adBottomView)) {
            infoHolder.pauseBottomAd();
            infoHolder.resumeBottomAd();
        }
    }

    private void checkFooterVisibility(DetailViews views) {
        if (views.infoHolder == null) {
            return;
        }
        DetailView callback = getDetailCallback();
        if (callback == null) {
            return;
        }
        if (isViewOnScreen(callback, views.infoHolder.relatedKeywords)) {
            views.infoHolder.reportTagEntities();
            views.infoHolder.postKeywordReport();
            mFooterShown = true;
        }
    }

    private boolean isViewOnScreen(DetailView callback, View view) {
        int[] contentRect = callback.getTopBarLocation();
        int topOffset = contentRect[1] + contentRect[2];
        int bottomOffset = callback.getBottomBarLocation()[1];
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location[1] < bottomOffset && (location[1] + view.getHeight()) > topOffset && view.getHeight() > 0;
    }

    private void trackItemVisibility(String key, Object tag, boolean visible) {
        if (visible) { // init
            if (mRecords.containsKey(key)) {
                mRecords.get(key).duration = System.currentTimeMillis();
            } else {
                DetailLoadState val = new DetailLoadState();
                val.duration = System.currentTimeMillis();
                val.startTime = 0;
                val.payload = tag;
                mRecords.put(key, val);
            }
        } else { // cal duration
            if (mRecords.containsKey(key)) {
                DetailLoadState val = mRecords.get(key);
                val.startTime += System.currentTimeMillis() - val.duration;
                val.endTime = Math.max(System.currentTimeMillis() - val.duration, val.endTime);
                val.duration = 0;
            }
        }
    }

    private Map<String, Boolean> impressionFlags;
    private Map<String, DetailLoadState> mRecords;
    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object payload;
    }
    private void initVisibility(String key, boolean visible) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!impressionFlags.containsKey(key)) {
            impressionFlags.put(key, visible);
        }
    }

    private rx.i<CommentListResponse2> createCommentSubscriber() {
        return new rx.i<CommentListResponse2>() {
            @Override
            public void onNext(CommentListResponse2 resp) {
                if (resp == null) {
                    return;
                }
                if (detailViews == null) {
                    return;
                }
                if (!resp.success) {
                    commentManager.onVisibilityChanged(true);
                } else {
                    if (article == null) {
                        return;
                    }
                    if (article.mCommentCount != resp.data.totalCount) {
                        article.mCommentCount = resp.data.totalCount;
                        pushArticleToPage(article);
                    }
                }
            }

            @Override
            public void onCompleted() {
                DetailView callback = getDetailCallback();
                if (callback == null) {
                    return;
                }
                callback.onCommentsLoaded();
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    void refreshComments(Article article) {
        if (article == null) {
            return;
        }
        if (isCommentState()) {
            return;
        }
        if (isCommentBanned()) {
            if (detailViews != null && detailViews.commentAdapter != null && detailViews.infoHolder != null) {
                // show no comments view to hide comments
                detailViews.commentAdapter.setComments(new CommentListData());
                detailViews.commentAdapter.notifyDataSetChanged();
                detailViews.infoHolder.updateSofaView(true);
            }
            return;
        }
        commentManager.loadComments().b(createCommentSubscriber());
    }

    private boolean isCommentBanned() {
        if (article != null) {
            return article.mBanComment;
        }
        return false;
    }

    @Override
    public boolean shouldHandleMessage(WebView webView, String urlStr, int msgType) {
        if (StringUtils.isEmpty(urlStr) || isViewDestroyed()) {
            return true;
        }
        if (Logger.isDebug()) {
            Logger.logDebug("DetailActivity", "check url: " + System.currentTimeMillis() + " " + urlStr);
        }
        String scheme = null;
        Uri aUri = null;
        try {
            aUri = Uri.parse(urlStr);
            scheme = aUri.getScheme();
        } catch (Exception e) {}
        if ((aUri == null) || (scheme == null)) {
            return true;
        }

        if (ActivityRouter.isHttpUrl(urlStr) && msgType == 0) {
            try {
                urlStr = "sslocal://webview?url=" + URLEncoder.encode(urlStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {}
        }

        if ("bytedance".equals(scheme) || "sslocal".equals(scheme)) {
            handleEscapeUri(webView, urlStr);
        } else if (ActivityRouter.isHttpUrl(urlStr)){
            webView.setTag(R.id.webview_transform_key, null);
            webView.setTag(R.id.webview_support_js, null);
            updateReadProgress();
            recordPageScroll(urlStr);
            if (detailViews != null) {
                detailViews.webCallback.onOverrideUrl(webView, urlStr, msgType);
            }
            return false;
        } else if (scheme.equals("about") || "about:blank".equals(urlStr)){
            webView.setTag(R.id.webview_transform_key, null);
            return false;
        } else {
            try {
                if (scheme.equals("sslocal") || scheme.equals("localsdk")) {
                    urlStr = AdsAppBaseActivity.resolveLocalUrl(urlStr);
                }
                if (appData.interceptUrl(urlStr)) {
                    return true;
                }
                AdsAppBaseActivity.openUrl(context, urlStr);
            } catch (Exception e) {}
        }
        return true;
    }

    void handleEscapeUri(WebView view, String urlStr) {
        Uri aUri = null;
        try {
            aUri = Uri.parse(urlStr);
        } catch (Exception e) {
            return;
        }
        if (aUri == null) {
            return;
        }
        String host = aUri.getHost();
        if("domReady".equals(host)) {
            recordTimestamp("Escape DOM Ready");
            if (detailItem != null) {
                detailItem.isPaid = true;
            }
            handleEmbedPage(detailViews, article, view.getUrl(), false);
        } else if("bodyLoaded".equals(host)) {
            recordTimestamp("Escape Body Loaded");
        } else if("postHeaderBottom".equals(host)) {
            int bottomPx =  getIntQueryParam(aUri, "bottom");
            mPostHeaderBottom = (int)ViewUtils.dip2Px(context, bottomPx);
        } else if("large_image".equals(host)) {
            String imageUrl = aUri.getQueryParameter("url");
            int index = 0;
            try {
                index = Integer.parseInt(aUri.getQueryParameter("index"));
            }catch(NumberFormatException e){
            }
            mLargeImageRect.set(parseRectFromUri(aUri));
            currentImageUrl = imageUrl;
            showImage(imageUrl, index);
        } else if ("playVideo".equals(host)) {
            playEmbeddedVideo(aUri.getQueryParameter("data"));
        } else {
            if (schemaHandler != null) {
                try {
                    schemaHandler.handleUri(aUri);
                } catch (Exception e) {
                    Logger.logWarn("DetailActivity", "TTAndroidObj handleUri exception: " + e);
                }
            }
        }
    }
    private Rect parseRectFromUri(Uri aUri) {
        Rect rect = new Rect();
        try {
            int[] rectOnScreen = new int[2];
            detailViews.webView.getLocationOnScreen(rectOnScreen);
            rectOnScreen[0] -= detailViews.webView.getScrollX();
            rectOnScreen[1] -= detailViews.webView.getScrollY();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            rect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(aUri.getQueryParameter("left")), metrics);
            rect.top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(aUri.getQueryParameter("top")), metrics);
            rect.right = rect.left + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(aUri.getQueryParameter("width")), metrics);
            rect.bottom = rect.top + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(aUri.getQueryParameter("height")), metrics);
            rect.offset(rectOnScreen[0], rectOnScreen[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }
    void playEmbeddedVideo(String result) {
        if (mVideoContainer == null || article == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String type   = jsonObject.optString("type");
            String rule   = jsonObject.optString("rule");
            String title  = jsonObject.optString("title");
            String id     = jsonObject.optString("id");
            int width     = jsonObject.optInt("width");
            int height    = jsonObject.optInt("height");
            String url    = jsonObject.optString("url");

            String currentId = videoController == null || videoController.getArticle() == null ?
                    null : videoController.getArticle().mVideo.id;
            if(StringUtils.equal(currentId, id)) {
                return;
            }

            if (videoController != null && !videoController.isStopped()) {
                videoController.release(true);
                videoController = null;
            }

            Article newArticle = new Article(article.mGroupId, article.mItemId, article.mAggrType);
            newArticle.copyFrom(article);
            newArticle.mDetailType = 5;
            newArticle.mVideo.height = height;
            newArticle.mVideo.width = width;
            newArticle.mVideo.id = id;
            newArticle.mSrcUrl = url;
            newArticle.mVideo.extra.rule = rule;
            newArticle.mTitle = title;

            if("youtube".equals(type)) {
                newArticle.mVideo.setPlayerType("youtube");
                videoController = VideoCenter.getInstance().createPlayer(0);
            } else if("mp4".equals(type)) {
                newArticle.mVideo.setPlayerType("native");
                videoController = VideoCenter.getInstance().createPlayer(2);
            } else {
                return;
            }

            int videoHeight = calculateVideoHeight(newArticle);
            mVideoContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, videoHeight));
            ViewUtils.setVisibility(mVideoContainer, 0);

            PlaybackParams params = new PlaybackParams.VideoPlayerBuilder()
                    .setVideoContainer(mVideoContainer)
                    .setRootContainer(contentContainer)
                    .setPlayMode(2)
                    .setVideoSource(newArticle.mVideo.type, newArticle.mVideo.site, "video")
                    .setFullscreenListener(mVideoCallback)
                    .setSeekBarListener(mVideoClickListener)
                    .setEventParam(buildEventParam())
                    .setHost(this)
                    .build();

            videoController.init(getActivity(), params);
            videoController.bindHost(this, newArticle);
            videoController.loadVideo(newArticle, ViewUtils.getScreenWidth(context),
                    videoHeight, false, null);
            updatePaddingTop(ViewUtils.px2Dip(context, (float) videoHeight));

            DetailView callback = getDetailCallback();
            if (callback == null) {
                return;
            }
            callback.setToolBarVisible(false);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logError("DetailActivity", e.getMessage());
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initLoadTiming();

        eventParamHelper.put("video_position", "detail");
        eventParamHelper.put("action_position", "detail");
        eventParamHelper.put("follow_source", "detail");
        articleRecorder = new ArticleDiggHelper(getContext());
        articleRecorder.setShowEmptyText(true);
    }

    void updatePaddingTop(int height) {
        if (schemaHandler == null) {
            return;
        }
        Map<String, Object> params = new androidx.collection.ArrayMap<>();
        params.put("paddingTop", height);
        schemaHandler.sendEvent("changePaddingTop", params);
    }

    private int calculateVideoHeight(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int videoHeight;
        if(article == null || article.mVideo.height == 0 || article.mVideo.width == 0) {
            videoHeight = screenWidth * 9 / 16;
        } else {
            videoHeight = screenWidth * article.mVideo.height / article.mVideo.width;
        }
        return videoHeight;
    }


    // utils
    protected int getIntQueryParam(Uri aUri, String name) {
        try {
            return Integer.valueOf(aUri.getQueryParameter(name));
        }catch (Exception e) {
            return -1;
        }
    }

    private void initLoadTiming() {
        if(impressionTracker == null) {
            impressionTracker = new EventHelper.ArticleDetailLoadResultEvent.ArticleLoadTiming();
        }
        impressionTracker.startMillis = System.currentTimeMillis();
    }
    private void reportPageStats(boolean isInstant) {
        reportDetailStats(isInstant);
        reportDomReadyStats();
    }

    private void reportDetailStats(boolean isInstant) {
        Article tmpArticle = article;
        if (tmpArticle == null) {
            return;
        }
        EventHelper.ArticleDetailLoadResultEvent item = new EventHelper.ArticleDetailLoadResultEvent();
        item.mArticleClass = tmpArticle.mArticleClass;
        long duration = calcDuration(impressionTracker.finishedMillis, impressionTracker.startMillis);
        if(duration > DETAIL_TIMEOUT_MS) {
            return;
        }
        item.mDuration = duration;
        long domReadyDuration = calcDuration(impressionTracker.finishedMillis, impressionTracker.renderedMillis);
        if(domReadyDuration == 0 && impressionTracker.isEnabled) {
            domReadyDuration = System.currentTimeMillis() - impressionTracker.renderedMillis;
        }
        if(domReadyDuration > DETAIL_TIMEOUT_MS) {
            return;
        }
        item.mToDomReady = domReadyDuration;
        long loadContentDuration = calcDuration(impressionTracker.contentLoadedMillis, impressionTracker.domReadyMillis);
        if(loadContentDuration == 0 && impressionTracker.isEnabled) {
            loadContentDuration = System.currentTimeMillis() - impressionTracker.renderedMillis;
        }
        if(loadContentDuration > DETAIL_TIMEOUT_MS) {
            return;
        }
        item.mLoadContentDuration = loadContentDuration;
        if (impressionTracker.isEnabled) {
            item.mLoadType = "preload";
            item.mResult = "success";
        } else {
            item.mLoadType = "detail_load";
            if (impressionTracker.errorCode == 200) {
                item.mResult = "success";
            } else {
                item.mResult = "fail";
            }
        }
        item.mFailureType = impressionTracker.errorMessage;
        if (isInstant) {
            item.mPageType = "instant";
        } else {
            item.mPageType = "web";
        }
        item.mGroupId = "" + tmpArticle.mGroupId;
        item.mEnterFrom = eventParamHelper.getString("enter_from", "");

        item.mNativeEscaped = hasTopCard ? 1 : 0;

        if (!hasTopCard && tmpArticle.isWebArticle()) {
            item.mRdPreloadType = DisplaySettings.getInstance().detailWebPreload.getPreloadType();
            PrefetchStrategyFactory shotWebPreload = PrefetchStrategyFactory.getInstance(item.mRdPreloadType);
            if (shotWebPreload != null) {
                item.mRdIsShotWebPreload = shotWebPreload.isPrefetched(article.mArticleUrl) ? 1 : 0;
            }
        }

        item.isAmp = impressionTracker.isCached ? 1 : 0;

        EventReporter.report(context, item);
        onActionItemClick(item);
    }

    private void reportDomReadyStats() {
        Article tmpArticle = article;
        if (tmpArticle == null || !isAdded()) {
            return;
        }
        if (!apnMode) {
            return;
        }
        try {
            EventHelper.PushClickDurationEvent pushClickDurationEvent = new EventHelper.PushClickDurationEvent();
            pushClickDurationEvent.mArticleClass = TextUtils.isEmpty(tmpArticle.mArticleClass) ? "article" : tmpArticle.mArticleClass;
            long domReadyDuration = calcDuration(impressionTracker.finishedMillis, impressionTracker.renderedMillis);
            if(domReadyDuration > DETAIL_TIMEOUT_MS) {
                return;
            }
            pushClickDurationEvent.mToDomReady = domReadyDuration;
            long duration = calcDuration(impressionTracker.finishedMillis, mLastTimeMs);
            if(duration > DETAIL_TIMEOUT_MS) {
                return;
            }
            pushClickDurationEvent.mDuration = duration;

            EventReporter.report(context, pushClickDurationEvent);
            sendDomReadyMonitor(pushClickDurationEvent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void sendDomReadyMonitor(EventHelper.PushClickDurationEvent event) {
        JSONObject monitorObj = new JSONObject();
        try {
            monitorObj.put("duration", event.mDuration);
            monitorObj.put("to_dom_ready", event.mToDomReady);
            monitorObj.put("article_class", event.mArticleClass);
            com.bytedance.framwork.core.monitor.j.a(event.getTagName(), monitorObj, null);
        } catch (Throwable e) {
            Crashlytics.logException(e);
        }
    }

    private void onActionItemClick(EventHelper.ArticleDetailLoadResultEvent event) {
        JSONObject monitorObj = new JSONObject();
        try {
            monitorObj.put("duration", event.mDuration);
            monitorObj.put("to_dom_ready", event.mToDomReady);
            monitorObj.put("article_class", event.mArticleClass);
            monitorObj.put("load_content_duration", event.mLoadContentDuration);
            monitorObj.put("failure_type", event.mFailureType);
            monitorObj.put("page_type", event.mPageType);
            monitorObj.put("result", event.mResult);
            com.bytedance.framwork.core.monitor.j.a(event.getTagName(), monitorObj, null);
        } catch (Throwable e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl, int msgType) {
        if (Logger.isDebug()) {
            Logger.logDebug("DetailActivity", "onReceivedError " + errorCode + " " + description);
        }
        if (isViewDestroyed()) {
            return;
        }
        if (detailViews != null) {
            detailViews.webCallback.onReceivedError(webView, errorCode, description, failingUrl, msgType);
        }
        isNetworkPaused = true;
    }

}
