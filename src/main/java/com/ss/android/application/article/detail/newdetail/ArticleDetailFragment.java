package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import com.bytedance.article.common.impression.ImpressionItem;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.browser.DetailWebChromeClient;
import com.ss.android.application.app.browser.DetailWebViewClient;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.topic.TopicConfig;
import com.ss.android.application.app.topic.event.TopicClickEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailSetting;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViews;
import com.ss.android.application.article.detail.ImageProvider;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.layout.DetailLayoutConfig;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ActionPosition;
import com.ss.android.detailaction.DetailAction;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionRecorder;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.network.NetRequest;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.footer.LoadMoreFooter;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind an article detail page. Besides the lifecycle it acts as the listener for web
 * loading, comments, sharing, subscriptions, account refreshes and video clicks, so most of its
 * methods are callbacks that may arrive before the views exist or after the fragment is detached.
 */
public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter,
        CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider, ArticleWebLoader.LoadCallback, WebViewCallback,
        DetailController, DetailCommentHost, LargeImageFragment.ViewerListener,
        LoginView, SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {

    class ImpressionEntry {
        int position;
        ImpressionRecorder impression;
    }

    // access-ordered map that drops its eldest entry once it holds more than mMaxSize entries
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int mMaxSize, int initialCapacity) {
            // The third argument puts the map in access order, so reading an entry with get()
            // counts as a use and moves it to the newest end. The size check comes after super()
            // because a constructor must call super first; a size of zero or less is rejected.
            super(initialCapacity, 0.75F, true);
            this.mMaxSize = mMaxSize;
            if (mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> entry) {
            // LinkedHashMap calls this after every insertion. With mMaxSize 3, putting a fourth
            // key removes the entry that was least recently read or written, leaving 3.
            return size() > mMaxSize;
        }
    }

    private class ArticleFooter extends LoadMoreFooter {
        ArticleFooter(View view) {
            super(view);
        }

        @Override
        protected void onFooterClick() {
            // The write dialog opens first, then openCommentWrite runs with "article_bottom" as
            // the source.
            ArticleDetailFragment.this.showCommentDialog(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.pageStatistic),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // No request is made when there is no manager, nothing more to fetch, or a load
            // already in flight. Without this, repeated scroll triggers would start duplicate page
            // loads.
            if (ArticleDetailFragment.this.mCommentListManager != null
                    && ArticleDetailFragment.this.mCommentListManager.hasMore()
                    && !ArticleDetailFragment.this.mCommentListManager.isLoading()) {
                ArticleDetailFragment.this.loadMoreComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // The retry reloads the whole article. The source is "apn" for pages opened from a
            // push and the entry source otherwise. Nothing happens if no article is bound yet.
            if (ArticleDetailFragment.this.article != null) {
                ArticleDetailFragment.this.articleLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.mFromPush ? "apn" : ArticleDetailFragment.this.mEnterFrom, null);
            }
        }
    }

    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object extra;
    }

    private static class ScrollRecord {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int count = 0;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage" +
                    " = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    /**
     * 23 seconds, which is 23000 ms.
     */
    private static final long DETAIL_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(23L);
    BatchActionHelper mBatchActionHelper;
    CommentShareHandler mCommentShareHandler;
    protected AccountManager2 appSettings;
    FullscreenVideoFrame mFullscreenVideoFrame;
    View mCustomView;
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    String mLastUrl;
    public JSONObject detailJson;
    protected Context context;
    protected LayoutInflater layoutInflater;
    int headerLeftPadding;
    int headerTopPadding;
    int adWidth;
    int contentWidth;
    DetailWebViewClient mWebViewClient;
    DetailWebViewClient mOriginalWebViewClient;
    public ArticleShareHelper shareHelper;
    private DetailViews detailViews;
    private DetailCommentPresenter detailCallback;
    private int mImageAdWidth;
    private CommentListManager mCommentListManager;
    private boolean mCommentsLoaded;
    private int mScrollY;
    private boolean mIsPaused;
    private boolean mIsReadReported;
    private boolean mHasScrolledToComment;
    private boolean mIsDestroyed;
    private DetailEventHelper mEventHelper;
    private ArticleActionHelper articleRecorder;
    private ArticleWebLoader mWebLoader;
    private boolean mFirstFrameShown;
    DetailWebChromeClient mWebChromeClient;
    DetailWebChromeClient mOriginalWebChromeClient;
    int mWebContentHeight;
    float mWebScale;
    InfoLRUCache<DetailModel> mInfoCache;
    boolean mInfoLoaded;
    int mCommentCount;
    String mSource;
    SchemaHandler mSchemaHandler;
    // data loaders
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    NetRequest mRequest;
    EventHelper.DetailLoadEvent.Timer mLoadTimer;
    ImpressionRecorder impressionTracker2;
    private ArticleReadTracker mReadTracker;
    private WeakReference<DetailView> mListener;
    private boolean mShowCommentAvatar;
    private String mCommentHint;
    private ImpressionManager mImpressionManager;
    private ImpressionItem mImpressionItem;
    private DetailToolbarView mToolbar;
    private int mToolbarHeight;
    private String mLogPb;
    private DetailSetting mDetailSetting;
    private long mLastClickTime;
    ItemIdInfo mItemIdInfo;
    long groupId;
    String categoryName;
    long groupId2;
    long itemId;
    int aggrType;
    int detailType;
    DetailArticleInfo detailItem;
    Article article;
    String mEnterUrl;
    AppData mAppData;
    Resources mResources;
    ArticleCache appConfig2;
    ViewGroup mRootView;
    View mPagePlaceholder;
    VideoDetailHost videoController;
    FrameLayout mVideoContainer;
    FrameLayout contentContainer;
    final long createTime = 600000L;
    long mEnterTime = 0L;
    long mLoadStartTime = 0L;
    boolean mIsLoading = false;
    List<RelatedItem> mRelatedItems = new ArrayList<>();
    int mPageCount = 0;
    boolean mIsWebReady = false;
    boolean mIsFirstVisible = true;
    long mStayTime = 0L;
    protected boolean mDetailShown = false;
    protected String mEnterFrom = null;
    protected long mStartTime = 0L;
    protected long mEndTime = 0L;
    boolean mIsFromSchema = false;
    protected boolean mFromPush = false;
    protected boolean hardwareDisabled = false;
    private boolean mHasCustomView = false;
    boolean mShowComment = true;
    // handler for async messages
    private final MessageHandler2 uiHandler = new MessageHandler2(this);
    private long mCommentStartTime = 0L;
    private long mCommentStayTime = 0L;
    private Map<String, Object> mExtraParams = new HashMap<>();
    private CommentAreaPresenter commentArea = null;
    private boolean mUseWebLoader = false;
    private VideoDetailHost.FullscreenListener mFullscreenListener = new VideoDetailHost.FullscreenListener() {
        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            ArticleDetailFragment.this.setFullscreen(fullscreen);
        }
    };
    private VideoDetailHost.ClickListener mVideoClickListener = new VideoDetailHost.SimpleClickListener() {
        @Override
        public void onClick(View view) {
            // The back button leaves fullscreen and then tells the detail view, if it is still
            // held. The close button only leaves fullscreen.
            if (view.getId() == com.ss.android.article.pagenewark.R.id.video_back) {
                ArticleDetailFragment.this.exitFullscreen();
                DetailView detailView = ArticleDetailFragment.this.getDetailCallback();
                if (detailView != null) {
                    detailView.onVideoBack();
                }
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.video_right_close) {
                ArticleDetailFragment.this.exitFullscreen();
            }
        }

        @Override
        public boolean onDoubleClick(View view) {
            EventHelper.DoubleClickEvent event = new EventHelper.DoubleClickEvent();
            ArticleDetailFragment.this.pageStatistic.put("double_click_result", "others");
            event.combineMapV3(StatisticParams.getArticleParams(ArticleDetailFragment.this.pageStatistic, null));
            EventReporter.onEvent(ArticleDetailFragment.this.getContext(), event);
            return false;
        }
    };
    private final Map<String, ScrollRecord> mScrollRecords = new HashMap<>();
    String mSchemaFrom = null;
    int mCommentPosition = 0;
    private CommentItem mReplyComment = null;
    String mDraftText = "";
    private boolean mJsEnabled = false;
    private int mDisplayMode = -1;
    AsyncLoader.Worker<String, Article, SpipeItem, Void, DetailArticleInfo> mInfoWorker =
            new AsyncLoader.Worker<String, Article, SpipeItem, Void, DetailArticleInfo>() {
                @Override
                public DetailArticleInfo doInBackground(String key, Article article, SpipeItem item) {
                    // The timer starts on the worker thread, just before the fetch. The second
                    // argument is true only when the loader was given no Article.
                    ArticleDetailFragment.this.mLoadTimer.start();
                    return ArticleDetailFragment.this.loadArticleInfo(item, article == null);
                }

                @Override
                public void onPostExecute(String key, Article article, SpipeItem item, Void unused,
                        DetailArticleInfo info) {
                    // The timer ends on the callback thread and is marked as a network load. The
                    // source fields are copied before onArticleInfoLoaded so the timing record is
                    // complete when that method reads it.
                    ArticleDetailFragment.this.mLoadTimer.end();
                    ArticleDetailFragment.this.mLoadTimer.fromCache = false;
                    ArticleDetailFragment.this.mLoadTimer.sourceType = ArticleDetailFragment.this.mDetailSetting.sourceType;
                    ArticleDetailFragment.this.mLoadTimer.sourceDetail = ArticleDetailFragment.this.mDetailSetting.sourceDetail;
                    ArticleDetailFragment.this.onArticleInfoLoaded(key, article, info);
                }
            };
    AsyncLoader.Worker<String, Article, String, Void, DetailModel> mArticleWorker =
            new AsyncLoader.Worker<String, Article, String, Void, DetailModel>() {
                @Override
                public DetailModel doInBackground(String key, Article article, String source) {
                    return ArticleDetailFragment.this.loadDetail(key, article, source);
                }

                @Override
                public void onPostExecute(String key, Article article, String source, Void unused, DetailModel model) {
                    ArticleDetailFragment.this.onDetailLoaded(model, article);
                }
            };
    boolean mPendingRefresh = false;
    // moves the bottom bar and the swipe layout out of sight before the first frame is drawn
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself first, so it runs for the first frame only and later
            // layouts do not shift the views again.
            ArticleDetailFragment.this.mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.bottomContainer != null) {
                // Both heights are already measured at pre-draw time. With a bottom bar of 120 px
                // and a swipe layout of 1800 px, the bar moves down 120 and the swipe layout moves
                // up 1680.
                int swipeHeight = ArticleDetailFragment.this.detailViews.swipeLayout.getHeight();
                int bottomHeight = ArticleDetailFragment.this.detailViews.bottomContainer.getHeight();
                ArticleDetailFragment.this.detailViews.bottomContainer.setTranslationY(bottomHeight);
                ArticleDetailFragment.this.detailViews.swipeLayout.setTranslationY(bottomHeight - swipeHeight);
            }
            // Returning false cancels this draw pass, so the views are never drawn in their
            // untranslated positions.
            return false;
        }
    };
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The share action type is stored as a tag under a layout id used as the key. Views
            // whose tag is missing or is not an Integer do nothing.
            Object tag = view.getTag(com.ss.android.article.pagenewark.R.layout.detail_info_first_header_bg_round);
            if (tag instanceof Integer) {
                DetailActionHelper.shareArticle(((Integer) tag).intValue(),
                        ArticleDetailFragment.this.article, ArticleDetailFragment.this.shareHelper);
            }
        }
    };

    final View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            // A tag of any other type still reaches onRelatedItemClick, but with a null view.
            RelatedArticleView relatedView = tag instanceof RelatedArticleView ? (RelatedArticleView) tag : null;
            ArticleDetailFragment.this.onRelatedItemClick(relatedView, false);
        }
    };

    // mTouchMaskListener handles long presses, mMaskClickListener handles clicks on the mask
    private InstantViewTouchMask.OnLongPressListener mTouchMaskListener = new InstantViewTouchMask.OnLongPressListener() {
        @Override
        public void onLongPress() {
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.swipeLayout != null) {
                ArticleDetailFragment.this.detailViews.swipeLayout.switchMode(2);
            }
        }
    };
    private View.OnClickListener mMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.swipeLayout != null) {
                ArticleDetailFragment.this.detailViews.swipeLayout.switchMode(1);
            }
        }
    };
    private Map<String, Boolean> impressionFlags = new HashMap<>();
    private Map<String, DetailLoadState> mRecords = new HashMap<>();
    private Rect mLargeImageRect = new Rect();
    private ReportDialog.ReportCallback commentShareHelper = new ReportDialog.ReportCallback() {
        private String tag = "ArticleDetailFragment";

        @Override
        public void onReportFinished(int resultCode, Intent intent) {
        }

        @Override
        public void onReportSubmitted(Intent intent) {
        }
    };
    final Map<String, ImpressionEntry> impressionMap = new HashMap<>();

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    @Override
    public boolean isCommentMode() {
        return isInCommentMode();
    }

    @Override
    public void refreshData() {
        showAddressDialog();
    }

    @Override
    public void onSwitchButtonClick() {
        switchArticleDetailTab("Switch Button");
    }

    @Override
    public void onShareClick2() {
        onRefreshClick();
    }

    @Override
    public void onLikeClick(String source) {
        try {
            // Stats and UI are updated only when toggleDigg reports a change. like_by is set
            // before onDiggClick so the event it sends carries it. Any exception here goes to
            // ErrorLogger instead of crashing the click.
            if (isArticleReady() && articleRecorder.toggleDigg(true, false)) {
                pageStatistic.put("like_by", "click_button");
                onDiggClick(source);
                getDetailCallback().updateDiggState(article.mUserDigg);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    public void onTopicClick() {
        // The no-network toast is shown only when a context exists. Without a network the topic
        // page is never opened.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResText(com.ss.android.R.string.no_network, 0);
            return;
        }
        if (article.hasTopic()) {
            pageStatistic.put("topic_click_by", "group_detail");
            TopicClickEvent topicClickEvent = new TopicClickEvent(pageStatistic);
            // Only the first topic in the list is reported and opened.
            topicClickEvent.setTopicId(String.valueOf(article.mTopicList.get(0).getId()));
            topicClickEvent.setImprId(article.mImprId);
            topicClickEvent.setTopicClickBy("group_detail");
            EventReporter.onEvent(topicClickEvent);
            TopicConfig.getInstance().openTopicPage(this, new CellRef("", "", 0L, article), pageStatistic);
        }
    }

    @Override
    public void onCommentClick(String source) {
        openCommentWrite("bottom_bar");
    }

    @Override
    public void onCommentBarClick(String source) {
        onCommentBarShown();
    }

    @Override
    public void onFavorClick(String source) {
        toggleFavor(source);
    }

    @Override
    public void onToolbarShareClick() {
        showShareDialog(EventHelper.ShareTargets.TOOL_BAR);
    }

    @Override
    public boolean isCommentDialogShowing() {
        // False until onCreateView has built the presenter.
        if (detailCallback != null) {
            return detailCallback.isShowing();
        }
        return false;
    }

    @Override
    public void setDetailView(DetailView detailView) {
        // Held weakly so this fragment does not keep the detail view alive.
        mListener = new WeakReference<>(detailView);
    }

    @Override
    public void onAvatarClick() {
        if (isArticleReady()) {
            pageStatistic.put("enter_profile_click_by", "detail_page_top_bar");
            openProfile();
        }
    }

    @Override
    public void onShareItemClick(int actionType) {
        shareArticle(actionType, EventHelper.ShareTargets.DETAIL_BOTTOM);
    }

    private void shareArticle(int actionType, ActionPosition position) {
        Article current = getArticle();
        if (shareHelper != null && current != null) {
            shareHelper.share(current, actionType, position);
        }
    }

    @Override
    public boolean handleBack() {
        return onBackPressed();
    }

    public DetailView getDetailCallback() {
        // Null before setDetailView and after the view is collected, so every caller must check.
        return mListener != null ? mListener.get() : null;
    }

    @Override
    public void onSubscribeChanged(long userId, boolean subscribed) {
        DetailViews views = this.detailViews;
        if (views == null) {
            return;
        }
        DetailModel model = views.infoHolder.detailModel;
        if (model != null && model.subscribeInfo != null) {
            // The state is read back from SubscribeManager rather than taken from the parameter.
            // It is written to the article as 1 or 0, and only when the change is for this page's
            // author.
            if (model.subscribeInfo.getId() == userId && article != null) {
                int subscription = (model.isSubscribed = SubscribeManager.getInstance().isSubscribed(userId)) ? 1 : 0;
                article.mUserSubscription = subscription;
            }
            // The script event is sent for any user's change, as long as the model has
            // subscribeInfo. It carries the parameter as given and the id as a string.
            if (mSchemaHandler != null) {
                Map map = new HashMap<>();
                map.put("isSubscribed", subscribed);
                map.put("subscriptionId", "" + userId);
                mSchemaHandler.sendEvent("SubscriptionDidChange", map);
            }
            return;
        }
    }

    private boolean isDefaultDisplayMode() {
        // mDisplayMode starts at -1, so this is false until a mode of 0 is set.
        return mDisplayMode == 0;
    }

    @Override
    public void onAccountRefresh(boolean success, int code) {
        // The same flag controls whether this fragment registered as an account listener in
        // onCreateView. A failed refresh leaves the avatar unchanged.
        if (mShowCommentAvatar && detailViews != null && detailViews.infoHolder != null
                && detailViews.infoHolder.avatarView != null && success) {
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader.loadCircleImage(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                        detailViews.infoHolder.avatarView, com.ss.android.media.R.drawable.headportrait_loading);
            } else {
                GlideImageLoader.loadCircleResource(getContext(),
                        Integer.valueOf(com.ss.android.media.R.drawable.headportrait_loading),
                        detailViews.infoHolder.avatarView);
            }
        }
    }

    @Override
    public void onMoreClick() {
        showShareDialog(EventHelper.ShareTargets.TOP_BAR);
    }

    @Override
    public void onDetailAction(DetailAction action, ActionPosition position) {
        shareArticle(action.getActionType(), position);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onLoadSuccess(String content) {
        // The loader may call back after the fragment has been detached, so late results are
        // dropped.
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && article != null) {
            // JavaScript is turned on before bindArticle and injectContent so that scripts in the
            // injected content can run. onContentReady comes last, once the content is in place.
            detailViews.contentWebView.getSettings().setJavaScriptEnabled(true);
            mJsEnabled = true;
            bindArticle(article);
            injectContent(content);
            onContentReady();
            return;
        }
    }

    @Override
    public void onLoadFailed(String url, int errorCode) {
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && article != null) {
            // If the original web view has never loaded a URL, it is pointed at the article URL.
            // Otherwise it is just made visible again (0 is View.VISIBLE).
            if (StringUtils.isEmpty(detailViews.originalWebView.getUrl())) {
                loadUrl(detailViews.originalWebView, detailViews, article.mArticleUrl, true);
            } else {
                ViewUtils.setVisibility(detailViews.originalWebView, 0);
            }
        }
        // The original page is shown even when the views or the article are missing.
        showOriginalPage(true);
    }

    @Override
    public void onLoadCancel() {
        fallbackToWeb(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(com.ss.android.article.pagenewark.R.layout.article_detail_fragment,
                container, false);
        // The host activity must be a NewDetailActivity, or this cast throws.
        mToolbar = ((NewDetailActivity) getActivity()).getToolbar();
        mToolbar.setDetailStyle(true);
        mPagePlaceholder = mRootView.findViewById(com.ss.android.article.pagenewark.R.id.page_placeholder);
        mAppData = AppData.inst();
        context = getActivity();
        mBatchActionHelper = new BatchActionHelper(context, mAppData);
        // articleRecorder is not assigned here, so it must already be set by the time this runs.
        articleRecorder.setBatchActionHelper(mBatchActionHelper);
        detailCallback = new DetailCommentPresenter((AbsActivity) getActivity(), pageStatistic, uiHandler,
                mBatchActionHelper, this, this);
        mResources = context.getResources();
        appSettings = AccountManager2.getInstance();
        mIsWebReady = false;
        mIsFirstVisible = true;
        appConfig2 = ArticleCache.getInstance(context);
        // On bad arguments the activity is closed before any listener is registered, so there is
        // nothing to undo. The toolbar style has already been changed at this point.
        if (!parseArguments()) {
            getActivity().finish();
            return null;
        }
        mShowCommentAvatar = AppData.inst().isCommentAvatarEnabled();
        if (mShowCommentAvatar) {
            mCommentHint = DisplaySettings.getInstance().commentHint.getValue();
            // Falls back to the built-in write-comment string when the setting is empty.
            if (TextUtils.isEmpty(mCommentHint)) {
                mCommentHint = getString(com.ss.android.R.string.write_comment);
            }
            // Registered only when avatars are shown, which matches the guard in onAccountRefresh.
            AccountManager2.getInstance().addListener(this);
        }
        commentArea = new CommentAreaPresenter(this, article, this, categoryName, (byte) 11);
        commentArea.onCreate((Bundle) null);
        mImpressionManager = new ImpressionManager();
        mImpressionItem = new ImpressionItem() {
            @Override
            public String getImpressionId() {
                // The article field is read on each call, not captured. The id is the group id as
                // a string, and the extras are null if building the JSON fails.
                return String.valueOf(ArticleDetailFragment.this.article.mGroupId);
            }

            @Override
            public JSONObject getImpressionExtras() {
                JSONObject json = new JSONObject();
                try {
                    json.put("group_id", ArticleDetailFragment.this.article.mGroupId);
                    json.put("item_id", ArticleDetailFragment.this.article.mItemId);
                    json.put("aggr_type", ArticleDetailFragment.this.article.mAggrType);
                    json.put("comment_click_by", ArticleDetailFragment.this.pageStatistic.getString("comment_click_by", ""));
                    return json;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public int getImpressionType() {
                return 2;
            }
        };
        // Once set to true this stays true. AppData is only asked while the flag is still false.
        if (!hardwareDisabled) {
            hardwareDisabled = mAppData.isHardwareDisabled();
        }
        // The screen width minus the left and right ad margins. For example, 1080 − 32 − 32 = 1016
        // px.
        mImageAdWidth = getResources().getDisplayMetrics().widthPixels - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left)
                - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);
        initParams();
        initLoaders();
        initViews(mRootView);
        shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), pageStatistic, mBatchActionHelper, 200);
        shareHelper.setStatisticReporter((StatisticEventReporter) this);
        shareHelper.setCategoryName(categoryName);
        shareHelper.setCommentHost((DetailCommentHost) this);
        SubscribeManager.getInstance().addListener(this);
        // greenrobot EventBus throws if this class has no @Subscribe method, or if the same
        // instance is registered twice.
        EventBus.getDefault().register(this);
        // The listener is only added when the bottom bar should appear later. Otherwise the views
        // are drawn in place.
        if (shouldDelayBottomBar()) {
            mRootView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
        // These are static fields, so every detail fragment shares them and the values from the
        // most recent onCreateView are the ones in effect. They are copied after initParams,
        // initLoaders and initViews have run.
        DetailLayoutConfig.headerLeftPadding = headerLeftPadding;
        DetailLayoutConfig.headerTopPadding = headerTopPadding;
        DetailLayoutConfig.adWidth = adWidth;
        DetailLayoutConfig.contentWidth = contentWidth;
        if (mUseWebLoader) {
            // The preload starts as soon as the view is created. Its result comes back to this
            // fragment through onLoadSuccess, onLoadFailed or onLoadCancel.
            mWebLoader = new ArticleWebLoader(getContext(), uiHandler, false, this);
            mWebLoader.preload(article);
        }
        mReadTracker = new ArticleReadTracker(context, "detail_article");
        return mRootView;
    }
}
