/*
 * Shows one article inside the detail activity, with two web views, a comment list and the info
 * and ad headers around them. The article comes from the host DetailView: attachView must give the
 * host before onCreateView, which binds the arguments, builds the helpers and views, and finishes
 * the activity when no article can be bound. The top web view holds the locally templated detail
 * page and the bottom one holds the original web page; articleType records which is showing, and
 * switchArticleDetailTab flips it. Web view callbacks (shouldHandleMessage, onConsoleEvent,
 * onJsPrompt, onProgressChanged, handleEscapeUri) drive the embedding of info scripts, stay, read
 * and impression records and the load-timing reports. Lifecycle methods start, pause and flush
 * those statistics, which collect in eventParamHelper, eventParams and several per-url maps.
 */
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
import com.ss.android.application.article.detail.navigation.ActivityFinisher;
import com.ss.android.uilib.base.page.LifeCycleMonitor;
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
import com.ss.android.detailaction.DetailActionData;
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
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewTweaker;
import com.ss.android.framework.impression.Impression;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.webview.WebViewUtils;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.retrofit.NetworkClient;
import com.ss.android.params.ParamsReporter;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.ListView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.ScrollWebView;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.utils.webview.WebDebugHelper;
import org.json.JSONArray;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import com.ss.android.application.app.browser.BrowserHelper;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailButtonShowEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleDetailTabClickEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleCommentFirstoneClickEvent;
import com.ss.android.application.article.detail.DetailStatus;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.video.VideoController;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.network.NetworkResponse;
import android.webkit.WebViewClient;
import com.ss.android.application.app.core.Urls;
import com.ss.android.application.article.comscore.ComScoreTracker;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.framework.statistic.params.ArticleClassUtils;
import com.ss.android.article.js.ArticleTemplateManager;
import com.ss.android.uilib.feed.footer.FooterController;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.framework.async.WeakHandler;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.coremodel.AccountType;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.NetworkResource;
import android.content.DialogInterface;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionTracker;
import com.ss.android.framework.statistic.event.EventBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Implements the callbacks of the comment adapter, image provider, comment presenter, web loader,
 * web view clients, host detail view, large-image viewer and login, subscription and message
 * listeners, so each of them calls straight back into this object. Many of these callbacks can
 * arrive after the view is gone, which is why most of them start with an isAdded, isViewDestroyed,
 * isViewValid or isFinishing check.
 */
public class ArticleDetailFragment extends BaseFragment implements StatisticEventReporter,
        CommentAdapter.CommentActionListener, ImageProvider.RemoteImageListener,
        DetailCommentPresenter.ItemProvider, ArticleWebLoader.LoadCallback, WebViewCallback,
        DetailController, DetailCommentHost, LargeImageFragment.ViewerListener,
        LoginView, SubscribeEvents.SubscribeListener,
        MessageHandler2.MessageCallback {

    /**
     * One page impression: position is the size of impressionMap when the entry was made, and the
     * recorder is keyed in impressionMap by "groupId_url" (see recordImpression).
     */
    class ImpressionEntry {
        int position;
        ImpressionRecorder impression;
    }

    // access-ordered map that drops its eldest entry once it holds more than mMaxSize entries
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        /**
         * Passing true as the third argument makes the LinkedHashMap access-ordered, so every get
         * moves an entry to the newest end. With a max size of 8, putting a ninth group id evicts
         * the entry least recently read or written.
         */
        InfoLRUCache(int mMaxSize, int initialCapacity) {
            super(initialCapacity, 0.75F, true);
            this.mMaxSize = mMaxSize;
            // The size check runs after super, so a non-positive size throws only once the
            // underlying map has been built.
            if (mMaxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> entry) {
            return size() > mMaxSize;
        }
    }

    /**
     * Footer for the comment list: a click opens the comment writer from "article_bottom",
     * scrolling to the end loads more comments, and a retry reloads the article stats model.
     */
    private class ArticleFooter extends LoadMoreFooter {
        ArticleFooter(View view) {
            super(view);
        }

        @Override
        protected void onFooterClick() {
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // All three guards are needed: no manager yet, no further page, or a load already in
            // flight would each start a useless or duplicate request.
            if (ArticleDetailFragment.this.commentManager != null
                    && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (ArticleDetailFragment.this.article != null) {
                // Retry reloads the stats model through articleLoader, passing "apn" as the source
                // when the page was opened from a notification and fromPage otherwise.
                ArticleDetailFragment.this.articleLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.apnMode ? "apn" : ArticleDetailFragment.this.fromPage, null);
            }
        }
    }

    /**
     * Per-key state for related-article visibility in mRecords: duration holds the timestamp at
     * which the item last became visible (0 while hidden), startTime sums the visible
     * milliseconds, endTime keeps the longest single visible span, and payload is the view tag
     * read at that moment.
     */
    public static class DetailLoadState {
        long startTime;
        long endTime;
        long duration;
        Object extra;
        Object payload;
    }

    /**
     * Scroll data for one normalized page url: maxScrollHeight is the deepest scroll seen,
     * percentage the highest read fraction, screenCount the page length in screens, and count the
     * number of records that existed when this one was made.
     */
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
        int reportCount = 0;
    }

    /**
     * 23 seconds, i.e. 23000 ms; any measured load timing above this makes reportDetailStats or
     * reportDomReadyStats drop the whole report instead of sending it.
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

    // Share.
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
    private ArticleDiggHelper articleRecorder;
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
    // data loaders
    AsyncLoader<String, Article, SpipeItem, Void, DetailArticleInfo> infoLoader;
    /**
     * Loads the stats model (DetailModel) through mArticleWorker; results land in
     * onArticleInfoLoaded and are cached in infoCache by group id.
     */
    AsyncLoader<String, Article, String, Void, DetailModel> articleLoader;
    NetRequest mRequest;
    /**
     * Measures the detail query: mInfoWorker starts it in doInBackground and ends it in onLoaded.
     */
    EventHelper.DetailLoadEvent.Timer mLoadTimer = new EventHelper.DetailLoadEvent.Timer();
    ImpressionRecorder impressionTracker2;
    private WeakReference<DetailView> mListener;
    private boolean mShowCommentAvatar;
    private String mCommentHint;
    private ImpressionItem mImpressionItem;
    private DetailToolbarView mToolbar;
    private int mToolbarHeight;
    private String mLogPb;
    private DetailSetting mDetailSetting = new DetailSetting();
    private long mLastClickTime;
    ItemIdInfo mItemIdInfo;

    long groupId;

    String categoryName;
    long groupId2;
    long itemId;
    int aggrType;
    int detailType;
    DetailArticleInfo detailItem;

    // Data.
    Article article;
    String mEnterUrl;
    Resources mResources;
    ViewGroup mRootView;
    View mPagePlaceholder;
    VideoDetailHost videoController;
    FrameLayout mVideoContainer;
    FrameLayout contentContainer;
    long mEnterTime = 0L;
    long mLoadStartTime = 0L;
    boolean mIsLoading = false;
    /**
     * Related items of the last stats model that had any; setArticleItems fills it and
     * reportArticleItems saves it as a feed when a related article is opened.
     */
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
    private CommentAreaPresenter commentArea = null;
    private boolean mUseWebLoader = false;
    /**
     * Handed to the embedded video player in playEmbeddedVideo so fullscreen changes reach
     * onDetailStateChanged.
     */
    private VideoDetailHost.FullscreenListener mFullscreenListener = new VideoDetailHost.FullscreenListener() {
        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            ArticleDetailFragment.this.onDetailStateChanged(fullscreen);
        }
    };
    /**
     * Seek bar listener for the embedded player: the back control leaves fullscreen and then asks
     * the host to go back, while the close control only leaves fullscreen.
     */
    private VideoDetailHost.SeekBarListener mVideoClickListener = new VideoDetailHost.EmptySeekBarListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == com.ss.android.article.pagenewark.R.id.video_back) {
                ArticleDetailFragment.this.exitFullscreen();
                DetailView detailView = ArticleDetailFragment.this.getDetailCallback();
                if (detailView != null) {
                    detailView.performBack();
                }
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.video_right_close) {
                ArticleDetailFragment.this.exitFullscreen();
            }
        }

        // Each touch on the player reports a double-click event with "double_click_result" set to
        // "others"; returning false leaves the touch to the player.
        @Override
        public boolean onTouch(View view) {
            EventHelper.DoubleClickEvent event = new EventHelper.DoubleClickEvent();
            ArticleDetailFragment.this.eventParamHelper.put("double_click_result", "others");
            event.combineMapV3(StatisticParams.getArticleParams(ArticleDetailFragment.this.eventParamHelper, null));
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
    /**
     * Worker for infoLoader. doInBackground starts the load timer and queries the detail; the
     * refresh flag passed to queryArticleDetail is true exactly when no Article came with the
     * request.
     */
    AsyncLoader.Worker<String, Article, SpipeItem, Void, DetailArticleInfo> mInfoWorker =
            new AsyncLoader.Worker<String, Article, SpipeItem, Void, DetailArticleInfo>() {
                @Override
                public DetailArticleInfo doInBackground(String key, Article article, SpipeItem item) {
                    ArticleDetailFragment.this.mLoadTimer.start();
                    return ArticleDetailFragment.this.queryArticleDetail(item, article == null);
                }

                @Override
                public void onLoaded(String key, Article article, SpipeItem item, Void unused,
                        DetailArticleInfo info) {
                    // Before handing the result on, the timer is stopped and marked as not from
                    // cache, and it takes the source type and source detail held in
                    // mDetailSetting.
                    ArticleDetailFragment.this.mLoadTimer.end();
                    ArticleDetailFragment.this.mLoadTimer.fromCache = false;
                    ArticleDetailFragment.this.mLoadTimer.sourceType = ArticleDetailFragment.this.mDetailSetting.sourceType;
                    ArticleDetailFragment.this.mLoadTimer.sourceDetail = ArticleDetailFragment.this.mDetailSetting.sourceDetail;
                    ArticleDetailFragment.this.onArticleDetailLoaded(key, article, info);
                }
            };
    /**
     * Worker for articleLoader: builds the stats model in createArticleInfo and hands it, with the
     * article it was requested for, to onArticleInfoLoaded, which drops results for an article
     * that is no longer shown.
     */
    AsyncLoader.Worker<String, Article, String, Void, DetailModel> mArticleWorker =
            new AsyncLoader.Worker<String, Article, String, Void, DetailModel>() {
                @Override
                public DetailModel doInBackground(String key, Article article, String source) {
                    return ArticleDetailFragment.this.createArticleInfo(key, article, source);
                }

                @Override
                public void onLoaded(String key, Article article, String source, Void unused, DetailModel model) {
                    ArticleDetailFragment.this.onArticleInfoLoaded(model, article);
                }
            };
    /**
     * Runs once, because the listener removes itself on its first call.
     */
    boolean mPendingRefresh = false;
    // moves the bottom bar and the swipe layout out of sight before the first frame is drawn
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            ArticleDetailFragment.this.mRootView.getViewTreeObserver().removeOnPreDrawListener(this);
            // Both the scroll view (relatedArticleView points at it) and the swipe view are pushed
            // down before the first frame. With a bottom height of 300 and a swipe height of 120,
            // the scroll view moves 300 px down and the swipe view 180 px; showBottomViewAnimated
            // later slides them into place.
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.relatedArticleView != null) {
                int swipeHeight = ArticleDetailFragment.this.detailViews.swipeInstantView.getHeight();
                int bottomHeight = ArticleDetailFragment.this.detailViews.relatedArticleView.getHeight();
                ArticleDetailFragment.this.detailViews.relatedArticleView.setTranslationY(bottomHeight);
                ArticleDetailFragment.this.detailViews.swipeInstantView.setTranslationY(bottomHeight - swipeHeight);
            }
            // Returning false cancels this drawing pass, so the first frame is drawn with the new
            // translations rather than at the old positions.
            return false;
        }
    };
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The share action type is stored as an Integer tag under a layout resource id used as
            // the tag key; views without such a tag do nothing.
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
            // A tag that is not a RelatedArticleView is passed on as null, which
            // onRelatedItemClick ignores.
            RelatedArticleView relatedView = tag instanceof RelatedArticleView ? (RelatedArticleView) tag : null;
            ArticleDetailFragment.this.onRelatedItemClick(relatedView, false);
        }
    };

    // mTouchMaskListener handles long presses, mMaskClickListener handles clicks on the mask
    private InstantViewTouchMask.OnLongPressListener mTouchMaskListener = new InstantViewTouchMask.OnLongPressListener() {
        @Override
        public void onLongPress() {
            // A long press dismisses the swipe view with 2 and a click below dismisses it with 1;
            // these are the values the hide action in setupInstantViewListeners tells apart.
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.swipeInstantView != null) {
                ArticleDetailFragment.this.detailViews.swipeInstantView.dismiss(2);
            }
        }
    };
    private View.OnClickListener mMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ArticleDetailFragment.this.detailViews != null
                    && ArticleDetailFragment.this.detailViews.swipeInstantView != null) {
                ArticleDetailFragment.this.detailViews.swipeInstantView.dismiss(1);
            }
        }
    };
    /**
     * Last known visibility of each related-article key; a change of this flag is what makes
     * trackVisibleItems call trackItemVisibility. Cleared together with mRecords in
     * flushPendingStats.
     */
    private Map<String, Boolean> impressionFlags = new HashMap<>();
    private Map<String, DetailLoadState> mRecords = new HashMap<>();
    private Rect mLargeImageRect = new Rect();
    /**
     * Report callback with empty handlers, passed to the comment report dialog in onReport.
     */
    private ReportDialog.ReportCallback commentShareHelper = new ReportDialog.ReportCallback() {
        private String tag = "ArticleDetailFragment";

        @Override
        public void onReportFinished(int resultCode, Intent intent) {
        }

        @Override
        public void onReportSubmitted(Intent intent) {
        }
    };
    /**
     * Impression entries keyed by "groupId_normalizedUrl"; filled by recordImpression and walked
     * by stopImpression and reportImpressions.
     */
    final Map<String, ImpressionEntry> impressionMap = new HashMap<>();

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean isCommentMode() {
        return isCommentState();
    }

    @Override
    public void onAddressEdit() {
        showAddressDialog();
    }

    @Override
    public void onSmartButton() {
        switchArticleDetailTab("Switch Button");
    }

    public void onShareClick2() {
        onRefreshClick();
    }

    /**
     * True once an article is bound and the fragment's view is usable.
     */
    private boolean isArticleReady() {
        return article != null && isViewValid();
    }

    @Override
    public void dispatchClickEvent(String source) {
        try {
            // toggleDigg reports whether the state changed; only then are the like event sent and
            // the host refreshed. Any exception is reported and swallowed so a click cannot crash
            // the page.
            if (isArticleReady() && articleRecorder.toggleDigg(true, false)) {
                eventParamHelper.put("like_by", "click_button");
                onDiggClick(source);
                getDetailCallback().onArticleUpdated(article);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    @Override
    public void onTopicClick() {
        // Without a network the user gets a toast and nothing else happens.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResText(com.ss.android.R.string.no_network, 0);
            return;
        }
        if (article.hasTopics()) {
            eventParamHelper.put("topic_click_by", "group_detail");
            TopicClickEvent topicClickEvent = new TopicClickEvent(eventParamHelper);
            // Only the first topic's id goes into the click event, and the article is wrapped in a
            // CellRef for the topic handler.
            topicClickEvent.setTopicId(String.valueOf(article.mTopicList.get(0).getId()));
            topicClickEvent.setImprId(article.mImprId);
            topicClickEvent.setTopicClickBy("group_detail");
            EventReporter.onEvent(topicClickEvent);
            TopicConfig.getInstance().handle(this, new CellRef("", "", 0L, article), eventParamHelper);
        }
    }

    @Override
    public void onWriteCommentClick(String source) {
        openCommentWrite("bottom_bar");
    }

    @Override
    public void onCommentClick(String source) {
        onCommentBarShown();
    }

    @Override
    public void onFavorClick2(String source) {
        toggleFavor(source);
    }

    @Override
    public void onShareClick() {
        onActionItemClick(EventHelper.ShareTargets.TOOL_BAR);
    }

    @Override
    public boolean isCommentPanelShowing() {
        if (detailCallback != null) {
            return detailCallback.isPanelShowing();
        }
        return false;
    }

    @Override
    public void attachView(DetailView detailView) {
        // The host is held weakly, so getDetailCallback returns null once the host is gone; this
        // must run before onCreateView, whose argument binding reads the host.
        mListener = new WeakReference<>(detailView);
    }

    @Override
    public void onSourceClick() {
        if (isArticleReady()) {
            eventParamHelper.put("enter_profile_click_by", "detail_page_top_bar");
            openAuthorProfile();
        }
    }

    @Override
    public void setMode(int actionType) {
        shareArticle(actionType, EventHelper.ShareTargets.DETAIL_BOTTOM);
    }

    private void shareArticle(int actionType, DetailActionInfo position) {
        // Sharing is skipped when the share helper or the article is missing.
        Article current = getArticle();
        if (shareHelper != null && current != null) {
            shareHelper.shareWithChannel(current, actionType, position);
        }
    }

    @Override
    public boolean handleBackAction() {
        return onBackPressed();
    }

    public DetailView getDetailCallback() {
        return mListener != null ? mListener.get() : null;
    }

    @Override
    public void onSubscribeChanged(long userId, boolean subscribed) {
        // Runs for every subscription change in the app, so it acts only when the loaded model has
        // subscribe info.
        DetailViews views = this.detailViews;
        if (views == null) {
            return;
        }
        DetailModel model = views.infoHolder.info;
        if (model != null && model.subscribeInfo != null) {
            // Only a change for this article's author updates the article; the assignment inside
            // the expression also stores the current state in model.isFollowing, and the stored
            // subscription is 1 or 0.
            if (model.subscribeInfo.getId() == userId && article != null) {
                int subscription = (model.isFollowing = SubscribeManager.getInstance().isSubscribed(userId)) ? 1 : 0;
                article.mUserSubscription = subscription;
            }
            // The page is told about every subscription change, for any user, through the
            // "SubscriptionDidChange" event.
            if (schemaHandler != null) {
                Map map = new HashMap<>();
                map.put("isSubscribed", subscribed);
                map.put("subscriptionId", "" + userId);
                schemaHandler.sendEvent("SubscriptionDidChange", map);
            }
            return;
        }
    }

    private boolean isDefaultDisplayMode() {
        return mDisplayMode == 0;
    }

    @Override
    public void onAccountRefresh(boolean success, int code) {
        // Only acts for the avatar comment bar after a successful refresh: a logged-in user's
        // avatar is loaded as a circle, otherwise the placeholder drawable is shown.
        if (mShowCommentAvatar && detailViews != null && detailViews.infoHolder != null
                && detailViews.infoHolder.avatarIcon != null && success) {
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader.loadCircleImage(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                        detailViews.infoHolder.avatarIcon, com.ss.android.media.R.drawable.headportrait_loading);
            } else {
                GlideImageLoader.loadCircleResource(getContext(),
                        Integer.valueOf(com.ss.android.media.R.drawable.headportrait_loading),
                        detailViews.infoHolder.avatarIcon);
            }
        }
    }

    @Override
    public void onMoreClick() {
        onActionItemClick(EventHelper.ShareTargets.TOP_BAR);
    }

    @Override
    public void onChannelShare(DetailActionData action, DetailActionInfo position) {
        shareArticle(action.getActionType(), position);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onContentLoaded(String content) {
        // The web loader can call back after the fragment is detached; nothing is touched then.
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && article != null) {
            // JavaScript is turned on before the article is handed over and the content is loaded
            // so that scripts in the content can run. The original page is kept loaded but hidden
            // last, once the content is in place.
            detailViews.topWebView.getSettings().setJavaScriptEnabled(true);
            mJsEnabled = true;
            pushArticleToPage(article);
            fetchAndBindDetail(content);
            hideWebViewIfNeeded();
            return;
        }
    }

    @Override
    public void onLoadFailed(String url, int errorCode) {
        if (!isAdded()) {
            return;
        }
        if (detailViews != null && article != null) {
            if (StringUtils.isEmpty(detailViews.bottomWebView.getUrl())) {
                loadArticleWebPage(detailViews.bottomWebView, detailViews, article.mArticleUrl, true);
            } else {
                ViewUtils.setVisibility(detailViews.bottomWebView, View.VISIBLE);
            }
        }
        showOriginalPage(true);
    }

    public void onLoadCancel() {
        // A cancelled load also leaves the original page showing.
        showOriginalPage(true);
    }

    /**
     * A load of the transcoded content starts: the detail view is the one to show until the load
     * fails.
     */
    @Override
    public void onPrepare() {
        showOriginalPage(false);
    }

    /**
     * Shows the original page (the bottom web view) in place of the detail view, or the detail
     * view in place of the original page; articleType records which one shows.
     */
    private void showOriginalPage(boolean original) {
        articleType = original ? 1 : 0;
        if (detailViews != null) {
            ViewUtils.setVisibility(detailViews.bottomWebView, original ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(detailViews.topWebView, original ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creates the page. Order matters: the toolbar must exist before bindArticleArguments
        // (which binds the article to it), appConfig and context before initViews, and initViews2
        // before initDetailViews, which installs the web clients and caches made there.
        mRootView = (ViewGroup) inflater.inflate(com.ss.android.article.pagenewark.R.layout.article_detail_fragment,
                container, false);
        // The host activity must be a NewDetailActivity; any other activity fails this cast.
        mToolbar = ((NewDetailActivity) getActivity()).getToolbarView();
        mToolbar.setStyle(0);
        mPagePlaceholder = mRootView.findViewById(com.ss.android.article.pagenewark.R.id.page_placeholder);
        appConfig = AppData.inst();
        context = getActivity();
        mBatchActionHelper = new BatchActionHelper(context, appConfig);
        // articleRecorder is created in onCreate, which runs before this method.
        articleRecorder.setBatchActionHelper(mBatchActionHelper);
        detailCallback = new DetailCommentPresenter((AbsActivity) getActivity(), eventParamHelper, uiHandler,
                mBatchActionHelper, this, this);
        mResources = context.getResources();
        appSettings = AccountManager2.getInstance();
        mIsWebReady = false;
        mIsFirstVisible = true;
        articleCache = ArticleCache.getInstance(context);
        // Without arguments or an article from the host, the activity is finished and no view is
        // returned.
        if (!bindArticleArguments()) {
            getActivity().finish();
            return null;
        }
        mShowCommentAvatar = AppData.inst().isNewCommentBarEnabled();
        // With the avatar comment bar, the hint comes from display settings with the "write
        // comment" string as fallback, and this fragment listens for account refreshes until
        // onDestroy.
        if (mShowCommentAvatar) {
            mCommentHint = DisplaySettings.getInstance().commentHint.getValue();
            if (TextUtils.isEmpty(mCommentHint)) {
                mCommentHint = getString(com.ss.android.R.string.write_comment);
            }
            AccountManager2.getInstance().addListener(this);
        }
        // The comment area presenter needs the article and category bound above.
        commentArea = new CommentAreaPresenter(this, article, this, categoryName, (byte) 11);
        commentArea.restoreState((Bundle) null);
        impressionHelper = new ImpressionEventAdapter();
        // Impression item for the article itself: its id is the group id, and its extras carry the
        // ids and the "comment_click_by" value; a JSON failure yields null extras.
        mImpressionItem = new ImpressionItem() {
            @Override
            public String getImpressionId() {
                return String.valueOf(ArticleDetailFragment.this.article.mGroupId);
            }

            @Override
            public JSONObject getImpressionExtras() {
                JSONObject json = new JSONObject();
                try {
                    json.put("group_id", ArticleDetailFragment.this.article.mGroupId);
                    json.put("item_id", ArticleDetailFragment.this.article.mItemId);
                    json.put("aggr_type", ArticleDetailFragment.this.article.mAggrType);
                    json.put("comment_click_by", ArticleDetailFragment.this.eventParamHelper.getString("comment_click_by", ""));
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
        // Hardware acceleration already turned off by the arguments stays off; otherwise the app
        // config decides.
        if (!hardwareDisabled) {
            hardwareDisabled = appConfig.isHwAccelerationDisabled();
        }
        // Image ad width is the screen width less both side margins, e.g. 1080 - 32 - 32 = 1016
        // px.
        mImageAdWidth = getResources().getDisplayMetrics().widthPixels - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left)
                - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);
        // initViews and initDetailViews look their views up in detailContainer, so it must be set
        // first.
        detailContainer = mRootView;
        initViews();
        initViews2();
        initDetailViews(mRootView);
        shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParamHelper, mBatchActionHelper, 200);
        shareHelper.bindAppCore((StatisticEventReporter) this);
        shareHelper.setCategoryName(categoryName);
        shareHelper.setCommentHost((DetailCommentHost) this);
        SubscribeManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        // Smart-view articles in text-only mode get the pre-draw listener that hides the bottom
        // parts before the first frame.
        if (shouldDelayBottomBar()) {
            mRootView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
        // Publishes the header and content sizes computed in initViews for other detail layout
        // code.
        DetailLayoutConfig.headerLeftPadding = headerLeftPadding;
        DetailLayoutConfig.headerTopPadding = headerTopPadding;
        DetailLayoutConfig.adWidth = adWidth;
        DetailLayoutConfig.contentWidth = contentWidth;
        // With mUseWebLoader set, the transcoded content is fetched by ArticleWebLoader, which
        // reports back through onPrepare, onContentLoaded and onLoadFailed.
        if (mUseWebLoader) {
            mWebLoader = new ArticleWebLoader(getContext(), uiHandler, false, this);
            mWebLoader.loadArticle(article);
        }
        return mRootView;
    }
    CommentShareHandler mShareHelper;
    FullscreenVideoFrame fullscreenFrame;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    String mArticleDetailTabFrom;
    public JSONObject extraJson;

    DetailWebViewClient mBrowserHelperAlt;
    public ArticleShareHelper articleShareHelper;
    private CommentListManager commentManager;
    private ArticleWebLoader articleWebLoader;
    /**
     * Whether the comment detail page is opened from the content detail
     */
    private boolean commentDetailOpened;

    DetailWebChromeClient mBrowserSettings;
    int fontSize;
    float density;

    SchemaHandler schemaHandler;

    private ImpressionEventAdapter impressionHelper;
    private int articlePosition;
    private long pushClickTime;
    ItemIdInfo itemIdInfo;
    String logExtra;
    AppData appConfig;
    ArticleCache articleCache;

    ViewGroup detailContainer;
    FrameLayout fullscreenVideoContainer;

    long itemStartTime;
    long lastStayStart;
    boolean loadedFlag;
    int loadProgress;
    boolean loadFinished;
    boolean firstLoad = true;
    long mLastUpdateTime;
    protected boolean isCommentSection;

    protected String fromPage;

    protected long commentGroupId;
    protected long commentId;
    boolean webReady;

    /**
     * 免流模式
     */
    protected boolean apnMode;
    /**
     * Set when onActivityResult sees a repeated bind error; onResume then shows the bind dialog
     * and clears it.
     */
    private boolean showBindDialogOnResume;
    boolean isFullscreenSupported;

    private Map<String, Object> eventParams = new HashMap<>();
    private boolean isSmartView;

    private int articleType;

    // Read from the arguments: how the page was opened (stay_tt), the task it was opened from and
    // whether it shows a single item.
    private int stayTt;
    private int previousTaskId;
    private String previousTaskIntent;
    private boolean viewSingleId;

    /**
     * Binds the article at articlePosition from the host and reads the launch arguments into
     * fields; returns false when there are no arguments or the host has no article there, which
     * makes onCreateView finish the activity.
     */
    boolean bindArticleArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return false;
        }

        DetailView detailView = getDetailCallback();
        if (detailView == null || detailView.getArticleAt(articlePosition) == null) {
            return false;
        }
        article = detailView.getArticleAt(articlePosition);
        // Article params go into eventParamHelper first, so every event built afterwards carries
        // them.
        StatisticParams.putArticleParams(eventParamHelper, article);
        mToolbar.bindArticle(article);
        detailItem = detailView.getDetailInfoAt(article.mGroupId);

        hardwareDisabled = args.getBoolean("bundle_no_hw_acceleration", false);
        apnMode = args.getBoolean("from_notification", false);
        pushClickTime = args.getLong("TIME_PUSH_CLICK", 0L);
        categoryName = args.getString("category");
        // "section" defaults to "content", so only an explicit "comment" section opens at the
        // comments.
        isCommentSection = "comment".equals(args.getString("section", "content"));
        eventParamHelper.put("category_name", categoryName);
        if (args.containsKey("stay_tt")) {
            stayTt = args.getInt("stay_tt");
            // The previous task id and intent are read only when "stay_tt" is present and equals
            // 0.
            if (stayTt == 0) {
                previousTaskId = args.getInt("previous_task_id");
                previousTaskIntent = args.getString("previous_task_intent");
            }
        }
        logExtra = args.getString("log_extra");
        viewSingleId = args.getBoolean("view_single_id", false);

        groupId2 = article.mGroupId;
        itemId = article.mItemId;
        aggrType = article.mAggrType;
        detailType = article.mDetailType;
        // In comment mode the group id is remembered so initDetailScrollView can jump to the
        // comments once.
        if (isCommentSection) {
            commentGroupId = article.mGroupId;
            if (article.mComment != null) {
                commentId = article.mComment.mId;
            }
        }

        if (args.containsKey("detail_source")) {
            fromPage = args.getString("detail_source");
        }

        // When the click that opened this page registered an event start for the same group, the
        // elapsed time in seconds is kept under "Article Click"; a click 1500 ms ago stores 1.5.
        // onRelatedItemClick registers such a start.
        if (getDetailCallback() != null && getDetailCallback().getEventStartParam() != null) {
            EventStartRegistry.EventStartParam param = getDetailCallback().getEventStartParam();
            if (param.groupId == groupId2) {
                double clickDuration = System.currentTimeMillis() - param.startTime;
                eventParams.put("Article Click", clickDuration / 1000.0);
            }
        }
        eventParamHelper.put("log_extra_v1", logExtra);
        // articleRecorder must have the article before initDetailViews binds its buttons.
        articleRecorder.setArticle(article);
        setupEventParams();
        return true;
    }

    private void setupEventParams() {
        // Only a NewDetailActivity host with a title bar receives the group, aggr and item ids as
        // title bar params.
        if (getDetailCallback() instanceof NewDetailActivity) {
            DetailTitlebarView v = ((NewDetailActivity) getDetailCallback()).getTitlebarView();
            if (v != null) {
                eventParamHelper.put("EVENT_PARAM_GROUP_ID", groupId2);
                eventParamHelper.put("EVENT_PARAM_AGGR_TYPE", aggrType);
                eventParamHelper.put("EVENT_PARAM_ITEM_ID", itemId);
                v.setEventParamHelper(eventParamHelper);
            }
        }
    }

    /**
     * Sets up fullscreen video, comment sharing and the sizes of header images and ads. Example,
     * not tablet: screen 1080, image padding 60, max width 400, item width 330, item height 220: W
     * = 1020 / 3 = 340, which is not below 330, so goodW = 340; headerLeftPadding = min(340, 400)
     * = 340 and headerTopPadding = 340 * 220 / 330 = 226 after integer division.
     */
    protected void initViews() {
        loadedFlag = false;
        detailCallback.setActionListener(this);
        mShareHelper = new CommentShareHandler(context, this, appConfig, false);
        loadProgress++;
        isFullscreenSupported = appConfig.isInterceptEnabled();
        fullscreenFrame = (FullscreenVideoFrame) detailContainer.findViewById(R.id.customview_layout);
        fullscreenFrame.setListener(new FullscreenVideoFrame.Listener() {

            @Override
            public void onExitFullscreen() {
                exitFullscreen();
            }
        });
        detailContainer.setBackgroundResource(com.ss.milevik.image.R.color.white);
        // articleType starts at 1 for external articles, which shows the original page first, and
        // at 0 otherwise.
        if (article != null) {
            isSmartView = article.isSmartViewDetail();
            articleType = article.isExternalArticle() ? 1 : 0;
        }
        /* adaptive to screen width */
        Resources res = getResources();
        boolean adaptive = isTabletLayout();
        int scaledW = res.getDimensionPixelSize(R.dimen.item_image_max_width);
        int scaledH = res.getDimensionPixelSize(adaptive ? R.dimen.item_image_height_v40
                : R.dimen.item_image_height);
        int scaledW2 = res.getDimensionPixelSize(adaptive ? R.dimen.item_image_width_v40
                : R.dimen.item_image_width);
        int screenW = res.getDisplayMetrics().widthPixels;
        int imgPadding = res.getDimensionPixelOffset(R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(R.dimen.item_ad_total_padding);
        // On tablets the height and width are scaled (the compound assignment truncates back to
        // int), the max width becomes half the padded screen width, and goodW is always the scaled
        // item width.
        if (adaptive) {
            float factor = ViewUtils.getScaleFactor(getContext());
            scaledH *= factor;
            scaledW2 *= factor;
            scaledW = (screenW - imgPadding) / 2;
        }
        int W = (screenW - imgPadding) / 3;
        int goodW = W < scaledW2 || adaptive ? scaledW2 : W;
        headerLeftPadding = goodW > scaledW ? scaledW : goodW;
        headerTopPadding = headerLeftPadding * scaledH / scaledW2;
        adWidth = screenW - adPadding;
        contentWidth = adWidth;
        // Holders for the embedded video and its fullscreen version; playEmbeddedVideo sizes and
        // fills mVideoContainer.
        mVideoContainer = (FrameLayout) detailContainer.findViewById(R.id.top_video_holder);
        fullscreenVideoContainer = (FrameLayout) detailContainer.findViewById(R.id.top_fullscreen_video_holder);
    }

    private boolean isTabletLayout() {
        return AppData.getInstance().isTabletLayoutEnabled();
    }

    /**
     * The first tab is the detail (smart) view in the top web view; the second is the original
     * page in the bottom web view. articleType 0 means the first tab is showing.
     */
    private boolean isFirstTab() {
        return articleType == 0;
    }

    // Detail type 5 falls back to 6 when the full-screen player can't be used.
    private void adjustDetailType() {
        if (detailType == 5) {
            if (!VideoCenter.canUseYoutubePlayer(getContext())) {
                detailType = 6;
            }
        }
    }

    /**
     * A smart-view article in text-only mode shows the instant-view bar later, so the bar and the
     * content start out of place until then.
     */
    private boolean shouldDelayBottomBar() {
        return article != null && article.isSmartViewDetail() && isTextOnlyMode();
    }


    private void openUrl(final String url, boolean showAddressLayout) {
        openBrowser(url, showAddressLayout, null);
    }

    /**
     * An empty url does nothing; the referer is passed to the browser only when present.
     */
    private void openBrowser(final String url, boolean showAddressLayout, final String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        if (!StringUtils.isEmpty(referer)) {
            intent.putExtra("referer", referer);
        }
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    @SuppressLint("InflateParams")
    private void showAddressDialog() {
        if (!isActive()) {
            return;
        }
        final AddressEditDialog dialog = new AddressEditDialog(context, R.style.address_bar_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.addr_edit_dialog, null);
        final EditText text = (EditText) view.findViewById(R.id.address_edit);
        final ImageView stopButton = (ImageView) view.findViewById(R.id.address_stop_btn);
        TextView cancelView = (TextView) view.findViewById(R.id.addr_bar_cancel);
        String url = getDisplayUrl(article);
        String text1 = "" + String.valueOf(url == null ? "" : url);
        text.setText(text1);
        // selectAll is followed by setSelection to the end, so the cursor ends after the text.
        text.selectAll();

        text.setSelection(text1.length());
        view.setBackgroundResource(com.ss.android.media.R.color.bg_titlebar);
        text.setTextColor(getResources().getColor(com.ss.android.media.R.color.detail_title_bar_url));
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Both callbacks toggle the clear button; beforeTextChanged sees the old text and
                // onTextChanged the new one, so the button follows the current text.
                final int show = charSequence.length() > 0 ? View.VISIBLE : View.GONE;
                ViewUtils.setVisibility(stopButton, show);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                final int show = charSequence.length() > 0 ? View.VISIBLE : View.GONE;
                ViewUtils.setVisibility(stopButton, show);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int txtId, KeyEvent event) {
                // Any key action arriving after the fragment stopped being active is swallowed.
                if (!isActive()) {
                    return true;
                }
                if (6 == txtId) { // action id is "done"
                } else if (txtId == 0) { // enter key
                } else {
                    // Action ids other than "done" (6) and enter (0) are consumed without opening
                    // anything.
                    return true;
                }
                Logger.d("DetailActivity", "action id is " + txtId);
                final String url = text.getText().toString();
                if (!TextUtils.isEmpty(url)) {
                    if (ActivityRouter.isAppSchema(url)) {
                        openUrl(url, true);
                    } else {
                        // Try to open as http protocol
                        final String httpUrl = "http://" + url;
                        openUrl(httpUrl, true);
                    }
                }
                dialog.dismiss();
                return true;
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public Article getArticle() {
        return this.article;
    }

    /**
     * Handle back press of WebView
     *
     * @return True if handle back event of the WebView else False
     */
    public boolean handleWebBack() {
        adjustDetailType();
        SSWebView view = isFirstTab() ? detailViews.topWebView : detailViews.bottomWebView;
        if (view != null && view.canGoBack()) {
            // Smart view showing the original page, or a non-smart external article: ordinary web
            // back, clearing the transform tag because the page is no longer the templated detail.
            if ((isSmartView && articleType == 1)
                    || (!isSmartView && this.article.isExternalArticle())) {
                view.goBack();
                view.setTag(R.id.webview_transform_key, null);
            } else {
                final String url = view.getUrl();
                // The local article template is the start of the detail tab, so back is left to
                // the fragment and activity.
                if (!StringUtils.isEmpty(url) && url.startsWith("file:///android_asset/article/")) {
                    return false;
                }
                WebBackForwardList list = null;
                try {
                    list = view.copyBackForwardList();
                } catch (Exception e) {
                }
                // With no usable history (list null or current index 0) the article is rebound and
                // loaded again rather than leaving the page.
                if (list == null || list.getCurrentIndex() < 1) {
                    Article article = this.article;
                    long id = article != null ? article.mGroupId : 0;
                    bindArticleToView(detailViews, article, id, true, false);
                    return true;
                }

                String backUrl = list.getItemAtIndex(list.getCurrentIndex() - 1).getUrl();

                // A schema page is left to the web view, which routes it through
                // shouldHandleMessage.
                if (ActivityRouter.isAppSchema(backUrl)) {
                    // the previous url is a schema, let the web view handle it
                    view.goBack();
                    return true;
                }

                if (list.getCurrentIndex() >= 1) {
                    Article article = this.article;
                    long id = article != null ? article.mGroupId : 0;
                    bindArticleToView(detailViews, article, id, true, false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Web history is tried first; only when it does not consume the press does the video and base
     * back handling run.
     */
    public boolean onBackPressed() {
        if (!isActive() || !isAdded() ) {
            return false;
        }
        if(detailViews == null) {
            return handleBackPress();
        }
        return handleWebBack() || handleBackPress();
    }

    /**
     * False on the detail tab of a smart-view article and for normal non-external articles;
     * otherwise true when the shown web view has at least one earlier history entry.
     */
    private boolean canGoBackInWeb() {
        if ((isSmartView && articleType == 0)
                || (!isSmartView && !article.isExternalArticle())) {
            return false;
        }
        SSWebView view = isFirstTab() ? detailViews.topWebView : detailViews.bottomWebView;


        WebBackForwardList list = null;
        try {
            list = view.copyBackForwardList();
        } catch (Exception e) {
        }



        if (list != null && list.getCurrentIndex() >= 1) {
            return true;
        }
        return false;
    }


    private void pauseDetail() {
        final DetailView callback = getDetailCallback();
        if (null != callback) {
            callback.onPause();
        }
    }

    private void resumeDetail() {
        final DetailView callback = getDetailCallback();
        if (null != callback) {
            callback.onResume();
        }
    }

    /**
     * Dismisses a visible embedded video, hides its holder, tells the host the top area shrank and
     * tells the page to drop its top padding; returns whether anything was dismissed.
     */
    private boolean hideTopVideo() {
        if (videoController == null || videoController.isDismissed()) {
            return false;
        }

        videoController.dismiss(true);
        ViewUtils.setVisibility(mVideoContainer, View.GONE);
        final DetailView callback = getDetailCallback();
        if (null != callback) {
            callback.onTopSizeChanged(false);
        }
        updatePaddingTop(0);
        return true;
    }

    private void setAddressLayoutVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity) activity).getTitlebarView().setAddressLayoutVisibility(visible);
        }
    }

    /**
     * Called on every scroll of the detail content through updateScrollState.
     */
    private void updateTitlebar() {
        if (!isAdded()) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity instanceof NewDetailActivity) {
            ((NewDetailActivity) activity).getTitlebarView().updateStyle();
        }
    }


    @Override
    public boolean handleBackPress() {
        if (null != videoController && videoController.onBackPressed()) {
            return true;
        }

        if (hideTopVideo()) {
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment detail results are consumed first, ending here.
        if (CommentDetailHelper.handleActivityResult(requestCode, resultCode, data, commentManager, getArticle(), getDetailCallback())) {
            return;
        }
        Log.e(getClass().getSimpleName(), "onActivityResult()    ArticleDetailFragment");
        // A repeated account-bind error is shown as a dialog only when the fragment resumes.
        if (ShareTargetAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            showBindDialogOnResume = true;
            return;
        }

        // Other results go to both chrome clients: mBrowserClient serves the top web view and
        // mBrowserSettings the bottom one.
        if (mBrowserClient != null) {
            mBrowserClient.onActivityResult(requestCode, resultCode, data);
        }
        if (mBrowserSettings != null) {
            mBrowserSettings.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {

        DetailViews views = this.detailViews;
        if (views != null && isFirstTab()) {
            // Cancels the pending network block that onPause scheduled and lets the top web view
            // load from the network again; done before super.onResume.
            this.uiHandler.removeMessages(10011);
            views.topWebView.getSettings().setBlockNetworkLoads(false);
        }

        super.onResume();
        mArticleDetailTabFrom = appConfig.getArticleDetailTabFrom();
        // The first resume reports the detail enter event in both event formats, sets up the
        // scroll view and records the enter timestamp.
        if (firstLoad) {
            firstLoad = false;
            // ArticleDetail page exposure
            mLastUpdateTime = System.currentTimeMillis();
            ArticleEvents.ArticleDetailEnterV2Event eventV2 = new ArticleEvents.ArticleDetailEnterV2Event(eventParamHelper);
            sendEvent(eventV2, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), eventV2.toV3(eventParamHelper));
            initDetailScrollView();
            recordTimestamp("Article Detail Enter");
        } else if (article != null
                && !appConfig.getPageState(3, article.getItemKey()).entries.isEmpty()) {
            appConfig.clearPageState(3, article.getItemKey());
        }

        fontSize = appConfig.getFontSize();

        if (infoLoader != null) {
            infoLoader.resume();
        }
        if (articleLoader != null) {
            articleLoader.resume();
        }
        if (views != null) {
            views.commentAdapter.onPageResume();
            if (isFirstTab()) {
                WebViewUtils.resume(views.topWebView);
            } else {
                WebViewUtils.resume(views.bottomWebView);
            }
        }

        Article article = this.article;
        long groupId = this.groupId2;
        // Stay tracking restarts only when the article is bound and its views are ready; otherwise
        // every stay field is cleared.
        if (article == null || views == null || !views.ready) {
            itemStartTime = 0;
            itemIdInfo = null;
            lastStayStart = 0;
        } else {
            // Returning from comment detail keeps the earlier start time, so one stay spans the
            // visit to the replies.
            if (!commentDetailOpened) {
                itemStartTime = System.currentTimeMillis();
            }
            itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            lastStayStart = groupId;
        }
        commentDetailOpened = false;


        // Without a web loader the host gets the article on every resume.
        if (article != null && mWebLoader == null) {
            pushArticleToPage(article);
        }
        if (showBindDialogOnResume) {
            AccountManager2.showBindAccountDialog(getActivity());
        }
        // The deferred bind dialog is shown at most once.
        showBindDialogOnResume = false;

        if (schemaHandler != null) {
            schemaHandler.onResume();
        }

        if (impressionHelper != null) {
            impressionHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        if (this.article != null) {
            trackPlayerImpression(this.article.mGroupId, false);
        }
        if (videoController != null && !videoController.isDismissed()) {
            videoController.pause(context);
            // exit video detail if the activity is finishing
            if (getActivity().isFinishing()) {
                videoController.dismiss(true);
            }
        }
        adjustDetailType();
        DetailViews views = this.detailViews;
        Article a = this.article;
        // Stay is reported only when the views are ready and the tracked item is still this
        // article's group.
        if (views != null && a != null) {
            if (views.ready) {
                if (itemIdInfo != null && a.mGroupId == itemIdInfo.mGroupId) {
                    flushItemStay();
                }
            }
        }
        // While comment detail is open the start time is kept for its return; the item and stay
        // source are cleared in either case.
        if (!commentDetailOpened) {
            itemStartTime = 0;
        }
        itemIdInfo = null;
        lastStayStart = 0;

        appConfig.saveData();

        if (views != null) {
            views.commentAdapter.onPagePause();
            WebViewTweaker.tweakWebViewOnFinish(context, views.bottomWebView);
            if (isFirstTab()) {
                WebViewUtils.pause(views.topWebView);
            } else {
                WebViewUtils.pause(views.bottomWebView);
            }

            WebViewTweaker.tweakWebViewOnFinish(context, views.topWebView);

            // message 10011 is removed again in onResume()
            if (!getActivity().isFinishing()) {
                // Unless the activity is finishing, message 10011 arrives after 120000 ms (2
                // minutes) and, if the page is then not visible, blocks network loads in the top
                // web view; onResume removes it.
                this.uiHandler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }

        super.onPause();
        if (null != schemaHandler) {
            schemaHandler.onPause();
        }

        // Flushing runs after super.onPause: the accumulated stay, the related-article visibility
        // records, the page impressions and finally a batch of item impressions.
        flushStayTime();
        flushPendingStats();
        reportImpressions();

        if (impressionHelper != null) {
            impressionHelper.onPause();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInstance(), impressionHelper.getImpressions(), eventParamHelper);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (detailViews != null && detailViews.commentAdapter != null) {
            detailViews.commentAdapter.onPageStop();
        }

        // Loaders are paused while stopped and resumed in onResume.
        if (infoLoader != null) {
            infoLoader.pause();
        }
        if (articleLoader != null) {
            articleLoader.pause();
        }
    }

    /**
     * Footer holder used as the comment list's state controller; unlike the other footers its
     * retry also reloads the comments.
     */
    private class BottomActionHolder extends LoadMoreFooter {

        BottomActionHolder(View rootView) {
            super(rootView);
        }

        /**
         * A click on the empty comment area reports the "first comment" event and opens the
         * writer.
         */
        @Override
        protected void onCommentClick() {
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            // After a failed first page hasMore() is false, so the comments load again here.
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.needsLoad()) {
                ArticleDetailFragment.this.refreshComments();
            }
            if (ArticleDetailFragment.this.article != null) {
                ArticleDetailFragment.this.articleLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.apnMode ? "apn" : ArticleDetailFragment.this.fromPage, null);
            }
        }

        /**
         * The footer itself reports the "write own comment" event instead.
         */
        @Override
        protected void onFooterClick() {
            sendEvent(new ArticleEvents.ArticleCommentWriteownClickEvent(eventParamHelper), null, null, true);
            openCommentWrite("article_bottom");
        }
    }
    int adPosition;
    private long mEnterTimeMs;
    private long mLeaveTimeMs;

    InfoLRUCache<DetailModel> infoCache;
    NetworkResource mNetworkClient;
    String deletedInfoHtml;
    String deletedInfoText;
    int backgroundColor;
    boolean disableInfoLayer;

    boolean htmlLoaded;

    @Override
    public void reportEvent(StatisticEvent pEvent, Article pArticle,
            Map<String, Object> pAppExtra) {
        sendEvent(pEvent, pAppExtra, null, true);
    }

    @Override
    public void onDestroy() {
        sendEvent(new ArticleEvents.ArticleDetailLoadEvent(), eventParams, null, true);
        ParamsReporter.getInstance().report(eventParams);
        if (this.detailViews != null) {
            this.detailViews.commentAdapter.onPageDestroy();
            WebViewTweaker.destroyWebView(this.detailViews.topWebView);
            WebViewTweaker.destroyWebView(this.detailViews.bottomWebView);
        }
        if (this.infoLoader != null) {
            this.infoLoader.stop();
        }
        if (this.articleLoader != null) {
            this.articleLoader.stop();
        }
        ImageProvider.unregister(this);
        if (schemaHandler != null) {
            schemaHandler.release();
        }

        // Ads held by the info holder are released before super.onDestroy.
        if (this.detailViews != null && this.detailViews.infoHolder != null) {
            this.detailViews.infoHolder.releaseAds();
        }
        super.onDestroy();

        SubscribeManager.getInstance().removeListener(this);
        AccountManager2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the caches, loaders and web clients used by initDetailViews. adPosition takes the
     * font size, which loadArticleWebPage and buildWebSettingsJson read as 1 = s, 2 = l, 3 = xl,
     * anything else m.
     */
    void initViews2() {
        Context context = this.context;
        layoutInflater = LayoutInflater.from(context);
        adPosition = appConfig.getFontSize();
        density = context.getResources().getDisplayMetrics().density;
        backgroundColor = com.ss.android.media.R.color.activity_bg_color;
        // Holds the stats models of up to 8 groups, evicting the least recently used.
        this.infoCache = new InfoLRUCache<>(8, 8);
        this.infoLoader = new AsyncLoader<>(this.mInfoWorker);
        this.articleLoader = new AsyncLoader<>(4, 1, this.mArticleWorker);
        // Clients with index 0 go to the top web view and those with index 1 to the bottom one
        // (see initDetailViews).
        this.mBrowserHelper = new DetailWebViewClient(this, 0);
        this.mBrowserHelperAlt = new DetailWebViewClient(this, 1);
        this.mBrowserClient = new DetailWebChromeClient(this, 0);
        this.mBrowserSettings = new DetailWebChromeClient(this, 1);
        ImageProvider.register(this);
        this.deletedInfoText = context.getString(com.ss.android.R.string.info_article_deleted);
        // The deleted-article notice, centred in a paragraph for use as page html.
        this.deletedInfoHtml = "<p style=\"text-align: center\">" + this.deletedInfoText + "</p>";
        this.disableInfoLayer = this.appConfig.isDisableArticleInfoLayer();
    }

    /**
     * Updates the read fraction of the current page. Example: content height 5000, visible height
     * 1800, deepest scroll 2000: percentage = 3800 / 5000 = 0.76, kept only if higher than before;
     * screenCount = 5000 / 1800 = 2, plus 1 for the remainder, = 3.
     */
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
        float percentage = (float) (record.maxScrollHeight + visibleHeight) / height;
        record.percentage = Math.max(record.percentage, percentage);
        record.screenCount = height / visibleHeight + (height % visibleHeight != 0 ? 1 : 0);
    }

    /**
     * Ceiling division of content height by visible height: 3600 / 1800 gives exactly 2, 3700 /
     * 1800 gives 3.
     */
    private int getPageCount() {
        int visibleHeight = getVisibleContentHeight();
        int height = getWebContentHeight();
        int pageCount = height / visibleHeight + (height % visibleHeight != 0 ? 1 : 0);
        return pageCount;
    }

    void applyInstantViewStyle(final DetailViews views, boolean pReload) {
        if (views == null || article == null) {
            return;
        }

        // The reload flag is stored even when there is no overlay to restyle.
        views.isReload = pReload;
        if (views.instantOverlay != null) {
            views.instantOverlay.setInstantViewStyle(article.mSmartViewType);
        }
    }

    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent ef1 = new ArticleEvents.VideoSliceBaseEvent();
        ef1.combineJsonObject(fromPage);
        return ef1;
    }

    /**
     * Article params for events; without an article the stored ids are used, and the category is
     * merged in either case.
     */
    private StatisticParam buildArticleParams() {
        ArticleEvents.ArticleAggrEvent baseEvent = new ArticleEvents.ArticleAggrEvent();
        if (article != null) {
            baseEvent.combineEvent(article.toStatItem());
        } else {
            baseEvent.mGroupId = String.valueOf(groupId2);
            baseEvent.mItemId = String.valueOf(itemId);
            baseEvent.mAggrType = aggrType;
        }

        baseEvent.combineJsonObject(categoryName);
        return baseEvent;
    }

    @Override
    public StatisticParam getStatParam(boolean clickComment) {
        return buildViewParam(clickComment);
    }

    /**
     * With true, builds the view-side params: the view is "detail_top" or "bottom_bar" when
     * action_position says so and "Detail" otherwise, plus the view tab and article params. With
     * false, builds the source-side params with source "Detail". Both carry articleType unless it
     * is -1.
     */
    public StatisticParam buildViewParam(boolean isVideo) {
        if (isVideo) {
            ArticleEvents.VideoSliceEvent vpe = new ArticleEvents.VideoSliceEvent();
            String actionPosition = eventParamHelper.getString("action_position");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                vpe.mView = "detail_top";
            } else if (actionPosition != null && actionPosition.equals("bottom_bar")) {
                vpe.mView = "bottom_bar";
            } else {
                vpe.mView = "Detail";
            }

            String viewTab = eventParamHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                vpe.mViewTab = viewTab;
            }
            vpe.mergeArticleParamsToViewWithPrefix(buildArticleParams(), true);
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

    /**
     * Source, view and article params in one event; its observable yields the JSON config used by
     * loadHtmlContent and the schema handler.
     */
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
        // One-shot per fragment: impressionReported is set below, so later calls return at once.
        if (impressionReported) {
            return;
        }

        DetailView detailView = getDetailCallback();
        if (detailView == null || detailView.getArticle() == null) {
            return;
        }

        // Ignored unless the page is showing the same group as the one being tracked.
        if (detailView.getArticle().mGroupId != pGroupId) {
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

        // Every event gets source, view and base params first, then the extra map and JSON; the
        // category is added only when addSrcParam is true, which related-item events turn off.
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
            detailView.onArticleUpdated(pArticle);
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
            // The event's comment count is never negative.
            event.mArticleCommentCount = Math.max(0, article.mCommentCount);
        }
        sendEvent(event, null, null, true);

        // The page scrolls to the comments unless it is in text-only mode while the swipe view is
        // still up.
        if (!isTextOnlyMode() || !isAdLoading()) {
            scrollToPosition(false, 1, false);
        }
        // With no comments and comments allowed, the writer opens straight away.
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
        // The info script is injected once per detail; infoScriptLoaded is set below after
        // injection.
        if (detailItem != null && detailItem.infoScriptLoaded) {
            return;
        }

        String contextDiv = model.title;
        boolean scriptLoaded = false;
        boolean divInserted;
        // The insertDiv call, with model.title placed directly as its argument, runs only when
        // asked (the local template page) and when a title exists.
        if (insertInfo && !StringUtils.isEmpty(contextDiv)) {
            String js = "javascript:insertDiv(" + contextDiv + ")";
            WebViewUtils.loadUrl(views.topWebView, js);
            divInserted = true;
        } else {
            divInserted = false;
        }

        try {
            if (!StringUtils.isEmpty(model.source)) {
                scriptLoaded = true;
                // Newlines are removed and each single quote becomes \' so the script fits inside
                // the single-quoted innerText literal; "it's" becomes "it\'s".
                String script = model.source.replaceAll("\n", "").replaceAll("'", "\\\\'");
                StringBuilder builder = new StringBuilder();
                builder.append("var script = document.createElement('script');");
                builder.append("script.setAttribute('type', 'text/javascript');");
                builder.append("script.innerText='");
                builder.append(script);
                builder.append("';");
                builder.append("document.body.appendChild(script);");
                WebViewUtils.loadUrl(views.topWebView, "javascript:" + builder.toString());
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

    /**
     * Opens the large-image viewer at pStartPos, animating from mLargeImageRect and
     * currentImageUrl; empty lists and a destroyed view are ignored.
     */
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
        fragment.show3(getActivity(), this.getFragmentManager(),
                this.currentImageUrl, this.mLargeImageRect, true, true);
    }

    /**
     * Shows the detail's images starting at position. Without a detail list, a valid url alone
     * becomes a one-image list. When no url is given, the url of the image at position is used if
     * position is in range; e.g. three images and position 1 take the second image's url.
     */
    void showImage(String url, int position) {
        if (isViewDestroyed()) {
            return;
        }
        List<ImageInfo> images = new ArrayList<>();
        if (detailItem != null && detailItem.imageList != null) {
            images.addAll(detailItem.imageList);
        }

        if (images.isEmpty() && ActivityRouter.isValidUrl(url)) {
            images.add(new ImageInfo(url, null));
        }

        if (images.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (images.size() > position && position >= 0) {
                url = ImageInfo.getUrlFromImageInfo(images.get(position), false);
            }
        }
        currentImageUrl = url;
        showLargeImages(images, position);
    }

    private String currentImageUrl;

    boolean firstLoad2;

    private boolean impressionReported;

    DetailWebViewClient mBrowserHelper;

    DetailWebChromeClient mBrowserClient;

    int detailPosition;

    /**
     * 上报累计的停留时长
     */
    private void flushStayTime() {
        if (mEnterTimeMs > 0) {
            mLeaveTimeMs += System.currentTimeMillis() - mEnterTimeMs;
            mEnterTimeMs = 0;
        }

        if (mLeaveTimeMs <= 0) {
            return;
        }

        ArticleEvents.ArticleDetailNatantStayEvent event = new ArticleEvents.ArticleDetailNatantStayEvent();
        event.mStayTime = mLeaveTimeMs / 1000d;

        this.sendEvent(event, null, null, true);

        mLeaveTimeMs = 0;
    }

    /**
     * 将没有上报的相关文章统计上报
     */
    private void flushPendingStats() {
        if (mRecords.isEmpty()) {
            return;
        }
        // Only related-article impression keys are reported; both maps are cleared afterwards
        // either way.
        for (String key : mRecords.keySet()) {
            if (Article.isRelatedImpressionKey(key)) {
                reportPendingStat(key);
            }
        }
        mRecords.clear();
        impressionFlags.clear();
    }

    /**
     * Reports the visible time of one related article. An item still visible (duration holding its
     * start timestamp) first has its span closed: visible since 10000 and now 13000 adds 3000 ms
     * to startTime.
     */
    private void reportPendingStat(String tag) {
        DetailLoadState state = mRecords.get(tag);
        RelatedArticleView relatedView = null;

        if (state.duration > 0) {
            state.startTime += System.currentTimeMillis() - state.duration;
            state.endTime = Math.max(System.currentTimeMillis() - state.duration, state.endTime);
            state.duration = 0;
        }

        // Only entries whose payload is the RelatedArticleView are reported.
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

                // startTime holds the summed visible milliseconds, so 3000 becomes a stay of 3.0
                // seconds; endTime gives the longest single span.
                double duration = state.startTime / 1000.0;
                event.mStayTime = duration;

                duration = state.endTime / 1000.0;
                event.mMaxStayTime = duration;

                map.put("View Section", "Related");

                map.put("Group ID", String.valueOf(relatedView.relatedArticle.mGroupId));
                map.put("Item ID", String.valueOf(relatedView.relatedArticle.mItemId));
                map.put("Aggr Type", relatedView.relatedArticle.mAggrType);
                this.sendEvent(event, map,
                        new JSONObject(relatedView.relatedArticle.mLogExtra), false);

                EventParams params = new EventParams(eventParamHelper, RelatedArticleView.class.getName());
                params.putString("enter_from", "click_related");
                params.putString("comment_click_by", "click_other");

                StatisticParams.fillItemParams(params, relatedView.relatedArticle);
                StatisticParams.fillSourceArticleParams(params, article);

                // The second format takes the same totals in milliseconds; any failure while
                // building or reporting is swallowed.
                StatisticRecords.ArticleStayRecord statisticRecord = event.buildArticleStayV3Event(params);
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
        lastStayStart = groupId2;
        if (itemStartTime <= 0) {
            itemStartTime = System.currentTimeMillis();
        }

    }

    /**
     * A stay is reported only while no comment detail is open, for a valid group and after a start
     * time was set.
     */
    private void flushItemStay() {
        if (!commentDetailOpened && itemIdInfo != null && itemIdInfo.mGroupId > 0
                && itemStartTime > 0) {
            reportItemExit();
        }
    }

    /**
     * Reports the stay in seconds (a negative span from a clock change counts as 0), then the read
     * percentage and page count of the web view that is showing, whose counters are reset
     * afterwards.
     */
    private void reportItemExit() {
        long stayTime = System.currentTimeMillis() - itemStartTime;
        stayTime = stayTime < 0 ? 0 : stayTime;

        ArticleEvents.ArticleDetailStayTimeEvent event = new ArticleEvents.ArticleDetailStayTimeEvent();
        event.mStayTime = stayTime / 1000d;

        this.sendEvent(event, null, null, true);

        EventReporter.report(BaseApplication.getInstance2(), event.toV3(eventParamHelper));

        SSWebView webView;
        if (isFirstTab()) {
            webView = detailViews.topWebView;
        } else {
            webView = detailViews.bottomWebView;
        }
        EventHelper.ReadPctV2Event readPct = new EventHelper.ReadPctV2Event();
        readPct.combineMapV3(StatisticParams.pageCountParams(eventParamHelper, null));
        readPct.mPct = webView.getReadPct();
        readPct.mPageCount = webView.getPageCount();
        EventReporter.report(BaseApplication.getInstance2(), readPct);

        webView.resetReadPct();
        commentDetailOpened = false;
    }
    private int headerMode;
    private int mPostHeaderBottom = 0;
    private LoadMoreController loadMoreController;
    String extraInfo;
    ImpressionManager impressionManager;
    private boolean mIsLoginShown;
    private ImpressionGroup impressionRecorder;
    int itemPosition;
    private boolean hasTopCard;
    boolean pageReady;

    class ItemImpression {
        int position;
        ImpressionManager impressionManager;
    }

    public static class TimedValue {
        long start;
        long end;
        long duration;
        Object value;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initDetailViews(View view) {
        DetailViews detailViews = new DetailViews();
        detailViews.rootView = view.findViewById(com.ss.android.article.pagenewark.R.id.detail_page);
        detailViews.scrollView = (AbsDetailScrollView) view.findViewById(com.ss.android.article.pagenewark.R.id.webview_layout);
        // The scroll view itself serves as relatedArticleView, so translating it moves the whole
        // content block.
        detailViews.relatedArticleView = detailViews.scrollView;
        detailViews.contentContainer = (ViewGroup) view.findViewById(com.ss.android.article.pagenewark.R.id.webview_container);
        detailViews.topWebView = (ScrollWebView) view.findViewById(com.ss.android.article.pagenewark.R.id.top_webview);
        detailViews.bottomWebView = (ScrollWebView) view.findViewById(com.ss.android.article.pagenewark.R.id.top_webview_origin);
        detailViews.listView = (ListView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_listview);
        detailViews.instantOverlay = new InstantViewOverlay(context);
        detailViews.swipeInstantView = (SwipeInstantView) view.findViewById(com.ss.android.article.pagenewark.R.id.swipe_instant_view);
        detailViews.touchMask = (InstantViewTouchMask) view.findViewById(com.ss.android.article.pagenewark.R.id.touch_mask);

        // Articles that use transcoding show the top card; instant-view listeners are installed
        // for them or when instant view is enabled.
        hasTopCard = article != null && article.shouldUseTranscode();
        if (hasTopCard || AppSettings.getInstance().isInstantViewEnabled()) {
            setupInstantViewListeners(detailViews);
        }

        boolean hardwareAccelerated = !hardwareDisabled;
        int ver = Build.VERSION.SDK_INT;
        // At API level 16 and below both web views run without hardware acceleration.
        if (ver <= Build.VERSION_CODES.JELLY_BEAN) {
            hardwareAccelerated = false;
        }
        // A smart-view article configures both web views, the bottom one accelerated only with the
        // top card; an external article configures only the bottom web view; any other only the
        // top one.
        if (article != null && article.isSmartViewDetail()) {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.topWebView);
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hasTopCard)
                    .apply(detailViews.bottomWebView);
        } else if (article != null && article.isExternalArticle()) {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.bottomWebView);
        } else {
            WebViewSettingsHelper.create(context)
                    .setHardwareAccelerated(hardwareAccelerated)
                    .apply(detailViews.topWebView);
        }
        com.ss.android.application.article.detail.newdetail.WebViewHelper.configureCache(detailViews.bottomWebView, BaseApplication.getInstance());

        detailViews.topWebView.setWebViewClient(mBrowserHelper);
        detailViews.topWebView.setWebChromeClient(mBrowserClient);

        detailViews.bottomWebView.setWebViewClient(mBrowserHelperAlt);
        detailViews.bottomWebView.setWebChromeClient(mBrowserSettings);

        if (appConfig.isWebDebugEnabled()) {
            WebDebugHelper.setDebugEnabled(true);
        }

        // The top web view's default user agent goes to the app log; a resolved agent, when
        // present, replaces it in both web views.
        String ua = detailViews.topWebView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(ua)) {
            AppLog.setUserAgent(ua);
        }

        mSchemaFrom = appConfig.resolveUserAgent(context, detailViews.topWebView);

        if (!StringUtils.isEmpty(mSchemaFrom)) {
            detailViews.topWebView.getSettings().setUserAgentString(mSchemaFrom);
            detailViews.bottomWebView.getSettings().setUserAgentString(mSchemaFrom);
        }

        mArticleDetailTabFrom = appConfig.getArticleDetailTabFrom();

        // The original page only folds the title bar on scroll.
        detailViews.bottomWebView.setOnScrollChangeListener(new SSWebView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollHeight) {
                onWebScrollChanged(scrollY, oldScrollY);
            }
        });
        // The detail page also drives scroll impressions, the source header toggle and the deepest
        // scroll of the current page record.
        detailViews.topWebView.setOnScrollChangeListener(new SSWebView.OnScrollChangeListener() {

            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY, int maxScrollHeight) {
                onWebScrollChanged(scrollY, oldScrollY);

                updateScrollImpression(maxScrollHeight);

                // toggle the title info when the web content scrolls across the post header
                if (mPostHeaderBottom > 0) {
                    DetailView detailView = getDetailCallback();
                    if (scrollY >= mPostHeaderBottom && oldScrollY < mPostHeaderBottom && detailView != null) {
                        // The source title is toggled only without a web loader.
                        if (mWebLoader == null) {
                            detailView.setSourceVisible(true, true);
                        }
                    } else if (scrollY < mPostHeaderBottom && oldScrollY >= mPostHeaderBottom && detailView != null) {
                        if (mWebLoader == null) {
                            detailView.setSourceVisible(false, true);
                        }
                    }
                }

                if (ArticleDetailFragment.this.detailViews != null
                        && ArticleDetailFragment.this.detailViews.topWebView != null) {
                    ScrollRecord record = getOrCreatePageScrollState();
                    if (record == null) {
                        return;
                    }
                    record.maxScrollHeight = Math.max(record.maxScrollHeight, maxScrollHeight);
                }
            }
        });

        // Created once per fragment; its callback answers page requests for following, recommend
        // cards and sharing.
        if (schemaHandler == null) {
            schemaHandler = (SchemaHandler) appConfig.createSchemaHandler(context, detailViews.topWebView, buildEventParam());
            schemaHandler.setEventParams(eventParamHelper);
            schemaHandler.setLogExtra(categoryName);
            schemaHandler.setCallback(new SchemaHandler.Callback() {
                @Override
                public void onResult(boolean isClick, Map<String, String> queryMap, String schemaTag) {
                    boolean isFollow = "FollowInDetail".equals(schemaTag);

                    if (isFollow) {
                        SubscribeManager subscribeManager = SubscribeManager.getInstance();
                        String subId = "";
                        String actionType = null;

                        if (queryMap != null) {
                            subId = queryMap.get("key");
                            String queryValue = queryMap.get("queryData");
                            if (!TextUtils.isEmpty(queryValue)) {
                                try {
                                    JSONObject jValue = new JSONObject(queryValue);
                                    JSONArray array = jValue.optJSONArray("actions");
                                    // the first JSON object in "actions" carries the action type
                                    for (int i = 0; array != null && i < array.length(); i++) {
                                        Object obj = array.get(i);
                                        if (obj instanceof JSONObject) {
                                            JSONObject jAction = (JSONObject) obj;
                                            actionType = jAction.optString("action_type");
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A missing or non-numeric key gives id 0.
                        long subIdValue = StringUtils.string2Long(subId, 0L);
                        boolean isSub = subscribeManager.isSubscribed(subIdValue);
                        boolean isSubscribe = TextUtils.equals("subscribe", actionType);
                        boolean isUnsubscribe = TextUtils.equals("unsubscribe", actionType);

                        // An unsubscribe removes only an existing subscription; a subscribe is
                        // applied only when the page's id matches this article's subscribe item.
                        if (isUnsubscribe) {
                            if (isSub) {
                                subscribeManager.removeSubscription(subIdValue);
                            }
                        } else if (isSubscribe) {
                            SubscribeItem item = getSubscribeItem();
                            if (item != null && item.getId() == subIdValue) {
                                subscribeManager.addSubscription(item);
                            }
                        }

                        // The page is told the requested state when an action type came with the
                        // request, otherwise the current one: "subscribe" reports true even if the
                        // item did not match.
                        onSubscribeChanged(isClick, actionType != null ? isSubscribe : isSub, subId);
                    } else if (TextUtils.equals("RequestRecommendCard", schemaTag) || TextUtils.equals("FollowInRecommendCard", schemaTag)) {
                        // Recommend card requests always get a "fail" result.
                        Map<String, Object> params = new HashMap<>();
                        params.put("message", "fail");
                        schemaHandler.sendResult(schemaTag, params);
                    }

                    if ("shareArticle".equals(schemaTag)) {
                        String type = "";
                        String position = "";
                        if (queryMap != null) {
                            type = queryMap.get("type");
                            position = queryMap.get("position");
                        }
                        if (type == null) {
                            type = "";
                        }
                        // Maps the page's share type name to an action code; unknown names give 7,
                        // a missing type 7 as well, "undefined" gives -1 and "facebook" keeps 0.
                        int shareType = 0;
                        switch (type) {
                            case "twitter":
                                shareType = 1;
                                break;
                            case "facebook":
                                break;
                            case "facebookstory":
                                shareType = 27;
                                break;
                            case "line":
                                shareType = 4;
                                break;
                            case "messenger":
                                shareType = 2;
                                break;
                            case "whatsapp":
                                shareType = 3;
                                break;
                            case "undefined":
                                shareType = -1;
                                break;
                            case "kakaostory":
                                shareType = 25;
                                break;
                            case "kakaotalk":
                                shareType = 24;
                                break;
                            case "band":
                                shareType = 26;
                                break;
                            default:
                                shareType = 7;
                                break;
                        }
                        DetailActionInfo target = null;
                        if (EventHelper.ShareActions.DETAIL_IMAGE.name.equals(position)) {
                            target = EventHelper.ShareActions.DETAIL_IMAGE;
                        } else if (EventHelper.ShareActions.TOP_VIEW_BUTTON.name.equals(position)) {
                            target = EventHelper.ShareActions.TOP_VIEW_BUTTON;
                        }
                        // Code 7 shares from DETAIL_IMAGE by default, -1 opens the full action
                        // menu, and other codes share from TOP_VIEW_BUTTON by default; a position
                        // matching either action name overrides the default.
                        if (shareType == 7) {
                            DetailActionInfo shareTarget = target == null ? EventHelper.ShareActions.DETAIL_IMAGE : target;
                            shareArticle(shareType, shareTarget);
                        } else if (shareType == -1) {
                            shareHelper.showActionMenu(article, target);
                        } else {
                            DetailActionInfo shareTarget = target == null ? EventHelper.ShareActions.TOP_VIEW_BUTTON : target;
                            shareArticle(shareType, shareTarget);
                        }
                    }
                }
            });
        }

        // detailContainer is this same root view, so the comment list's scroll listener finds
        // these views again through the tag.
        view.setTag(detailViews);

        eventParamHelper.put("enter_profile_position", "detail");
        eventParamHelper.put("enter_profile_click_by", "detail_page_comment_list");
        if (!TextUtils.isEmpty(categoryName)) {
            eventParamHelper.put("log_extra", categoryName);
        }
        detailViews.commentAdapter = new CommentAdapter(context, eventParamHelper, this, impressionHelper, impressionRecorder);
        detailViews.commentAdapter.setArticle(getArticle());
        detailViews.commentAdapter.setEventParams(buildEventParam());
        View bottomActionContainer = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.ss_new_comment_footer,
                detailViews.listView, false);
        View bottomAction = bottomActionContainer.findViewById(com.ss.android.media.R.id.ss_footer_content);
        // The footer's holder becomes the state controller shared with the comment manager.
        detailViews.stateController = new BottomActionHolder(bottomAction);
        ((BottomActionHolder) detailViews.stateController).reset();
        detailViews.listView.addFooterView(bottomActionContainer, null, false);
        View actionLayout = layoutInflater.inflate(DetailActionHelper.getLayoutResId(),
                detailViews.listView, false);
        View infoSecondHeader = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_info_second_header,
                detailViews.listView, false);
        // The scroll view measures its info layer from the action layout and the footer.
        detailViews.scrollView.setInfoViews(actionLayout, bottomActionContainer);
        detailViews.scrollView.setDisableInfoLayer(disableInfoLayer);
        detailViews.infoHolder = new ArticleInfoHolder(getActivity(), layoutInflater,
                actionLayout, infoSecondHeader,
                headerLeftPadding, headerTopPadding, adWidth, contentWidth,
                headerMode, false, mIsLoginShown, false);
        // Shared by the dig and bury buttons and told apart by view identity; the event and host
        // update follow only when the helper reports a change.
        ThrottledClickListener throttledListener = new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View view) {
                DetailViews currentViews = ArticleDetailFragment.this.detailViews;
                if (currentViews == null || currentViews.infoHolder == null) {
                    return;
                }
                if (view == currentViews.infoHolder.digButton) {
                    eventParamHelper.put("like_by", "click_button");
                    boolean changed = articleRecorder.toggleDigg(true, false);
                    if (changed) {
                        onDiggClick("detail");
                        getDetailCallback().onArticleUpdated(article);
                    }
                } else if (view == currentViews.infoHolder.buryButton) {
                    eventParamHelper.put("action_position", "click_button");
                    boolean changed = articleRecorder.toggleBury(true);
                    if (changed) {
                        onBuryClick("detail");
                        getDetailCallback().onArticleUpdated(article);
                    }
                }
            }
        };
        detailViews.infoHolder.digButton.setOnClickListener(throttledListener);
        detailViews.infoHolder.buryButton.setOnClickListener(throttledListener);
        // The favor button flips its own state before toggleFavor, whose DetailFlag event sets it
        // again through onFavorClick.
        detailViews.infoHolder.favorButton.setSelected(article.mUserRepin);
        detailViews.infoHolder.favorButton.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View view) {
                view.setSelected(!view.isSelected());
                toggleFavor("detail");
            }
        });

        articleRecorder.bindViews
                (detailViews.infoHolder.digButton, detailViews.infoHolder.buryButton, view);
        detailViews.infoHolder.digButton.setSelected(article.mUserDigg);
        // A zero dig count shows the empty-digg text instead of "0".
        detailViews.infoHolder.digButton.setText(
                article.mDiggCount > 0 ?
                        ArticleUtils.formatCount(context, article.mDiggCount) :
                        context.getString(com.ss.android.R.string.action_forall_digg_empty));

        // The bottom comment space opens the writer only when login is not shown.
        if (!mIsLoginShown && detailViews.infoHolder.commentBottomSpace != null) {
            View.OnClickListener bottomClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(new ArticleEvents.ArticleCommentWriteownClickEvent(eventParamHelper), null, null, true);
                    openCommentWrite("article_bottom");
                }
            };
            detailViews.infoHolder.commentBottomSpace.setOnClickListener(bottomClick);
        }

        if (detailViews.infoHolder.commentHeadEntry != null) {
            detailViews.infoHolder.commentHeadEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentWrite("comment_list_top");
                }
            });
        }

        // The two headers go in before the adapter is set; scrollToPosition uses the header count,
        // so source 1 targets index 1, the second header right above the comments.
        detailViews.listView.addHeaderView(actionLayout, null, false);
        detailViews.listView.addHeaderView(infoSecondHeader, null, false);
        detailViews.listView.setAdapter(detailViews.commentAdapter);

        // Nested scrolling follows the host's title bar fold setting from API 21 on.
        if (getDetailCallback() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isSupportNestedScroll = getDetailCallback().isTitleBarAutoFold();
            detailViews.topWebView.setNestedScrollingEnabled(isSupportNestedScroll);
            detailViews.listView.setNestedScrollingEnabled(isSupportNestedScroll);
        }
        commentManager = new CommentListManager(context, article, detailViews.commentAdapter,
                detailViews.stateController, detailViews.infoHolder.commentBottomSpace);

        detailViews.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean headerHidden = false;
            private boolean headerShown = false;

            private DetailViews getViews(AbsListView view) {
                if (detailContainer == null) {
                    return null;
                }

                Object tag = detailContainer.getTag();
                return (tag instanceof DetailViews) ? (DetailViews) tag : null;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DetailViews detailViews = getViews(view);
                if (detailViews == null) {
                    return;
                }
                if (!detailViews.commentAdapter.scrolled) {
                    detailViews.commentAdapter.scrolled = true;
                }

                commentArea.getTracker().scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                DetailViews detailViews = getViews(view);
                if (detailViews == null) {
                    return;
                }
                // Once the content is scrolled and more rows than headers are visible, the
                // comments count as in view: comment tracking binds and impressions resume.
                // Otherwise they reset and pause. The two flags make each switch run once per
                // change.
                if (detailViews.scrollView.getScrollY() > 0) {
                    final int headerCount = detailViews.listView.getHeaderViewsCount();
                    if (headerCount > 1) {
                        if (visibleItemCount > headerCount) {
                            if (!headerHidden) {
                                headerHidden = true;
                                headerShown = false;
                                commentArea.getTracker().onCommentBound();
                                impressionHelper.resumeImpression();
                            }
                        } else if (!headerShown) {
                            headerShown = true;
                            headerHidden = false;
                            commentArea.getTracker().reset();
                            impressionHelper.pauseImpression();
                        }
                    }
                }

                commentArea.getTracker().scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                ArticleDetailFragment.this.onDetailHolderReady(detailViews);

                ArticleDetailFragment.this.updateScrollStayTime(detailViews);
                ArticleDetailFragment.this.trackVisibleItems(detailViews);
                ArticleDetailFragment.this.updateSectionViews(detailViews);

                // the rest only applies once the end of the list is reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (view instanceof ListView) {
                        ListView listView = (ListView) view;
                        // A list holding only headers and footers has nothing to page.
                        if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                            return;
                        }
                    }

                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return;
                    }

                    // More comments load only when online, when a further page exists and when
                    // none is loading.
                    if (commentManager != null && commentManager.hasMore() &&
                            !commentManager.isLoading())
                        refreshComments();
                    loadMoreController.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        detailViews.promotionHolder.bind(article.mGroupId, article.mItemId);
        DetailActionHelper.setItemClickListener(detailViews.infoHolder.likeShareLayout, clickListener);

        this.detailViews = detailViews;

        // No-op callbacks for the load-more controller that onScroll feeds at the list end.
        loadMoreController = new LoadMoreController(new LoadMoreController.Callback() {
            @Override
            public void onReachTop(AbsListView view) {
            }

            @Override
            public void onReachBottom(AbsListView view) {
            }
        });
    }


    /**
     * Only a downward scroll hides the toolbar here, and only when title bar folding is enabled.
     */
    private void onWebScrollChanged(int newScroll, int oldScroll) {
        if (DisplaySettings.getInstance().detailTitleBarAutoFold.isEnabled()) {
            if (newScroll > oldScroll) {
                DetailView detailView = getDetailCallback();
                if (detailView != null) {
                    detailView.setToolbarVisible(false);
                }
            }
        }
    }

    /**
     * Opens the author's profile after the view params resolve; "detail_page_source" is the
     * fallback when no click source was set.
     */
    public void openAuthorProfile() {
        if (detailViews == null || detailViews.infoHolder == null || detailViews.infoHolder.info == null) {
            return;
        }

        final SubscribeItem subscribeItem = detailViews.infoHolder.info.subscribeInfo;
        if (subscribeItem == null) {
            return;
        }

        Observable<JSONObject> observable = buildViewParam(false).getObservable();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            public void handleResult(JSONObject params) {
                String enterProfileClickBy = eventParamHelper.getString("enter_profile_click_by", "");
                if (StringUtils.isEmpty(enterProfileClickBy)) {
                    enterProfileClickBy = "detail_page_source";
                }
                MyProfileChecker.getInstance().openProfile(context, subscribeItem.getId(),
                        subscribeItem.getName(), subscribeItem.getAvatarUrl(), enterProfileClickBy, "detail",
                        eventParamHelper);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(JSONObject params) {
                handleResult(params);
            }
        });
    }
    public JSONObject eventParamsJson;
    private boolean isBlocked;
    private boolean isLoadSkipped;
    float scaleFactor;
    boolean hasShownDetail;
    private FrameRateMonitor mDelegate;
    private DetailStatus detailQueryContext;
    List<RelatedItem> relatedItems;
    int currentPosition;
    boolean needsRefresh;
    boolean hasLoaded;
    boolean isPausedState;
    boolean detailVisible;

    /**
     * Wires the instant view's hide action and its mask listeners.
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
                // Any hide other than 0, once confirmed, turns smart view off in settings; 1
                // switches tabs as the button and 2 as the swipe.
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

                // Over 200 ms the swipe view slides up by its height while the content slides up
                // from that offset to 0; the touch mask goes away when the animation ends.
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

    /**
     * Runs on the first resume: installs the scroll view listener, resets the view flags and binds
     * the article.
     */
    private void initDetailScrollView() {
        if (detailViews == null) {
            return;
        }

        final DetailViews views = detailViews;
        // Samples the frame rate while the detail content scrolls, as the gif and video pages do.
        if (mDelegate == null) {
            mDelegate = new FrameRateMonitor(context, "detail_article");
        }

        views.scrollView.setMyOnChangedListener(
                new AbsDetailScrollView.OnChangedListener() {
                    int headerHeight;

                    @Override
                    public void onBottomChanged(boolean bottom) {

                        // The header over the comments appears at the bottom only when the article
                        // has comments.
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
                    public void onScrolled(int dy) {
                        if (mDelegate != null) {
                            mDelegate.start();
                        }
                        updateScrollState(views);
                        updateHeaderHeight();
                        // The header is hidden only while no header height is known and the scroll
                        // is not downward.
                        if (headerHeight > 0 || dy > 0) {
                            return;
                        }

                        commentArea.getCommentHeader().hide();
                    }

                    @Override
                    public void onScrollStopped() {
                        updateHeaderHeight();
                        int scrollY = detailViews.scrollView.getScrollY();
                        // Only update title when no header comment
                        if (headerHeight <= 0) {
                            if (scrollY <= 0) {
                                commentArea.getCommentHeader().hide();
                            } else {
                                commentArea.getCommentHeader().attachTo(detailViews.listView);
                            }
                        }

                        if (mDelegate != null) {
                            mDelegate.stop();
                        }
                    }

                    // Measured once, when the last header has come into view: sums the heights of
                    // the first header-count children, e.g. 600 + 200 = 800. While it stays 0 it
                    // is retried on each scroll.
                    private void updateHeaderHeight() {
                        if ((headerHeight == 0) && (detailViews.listView.getHeaderViewsCount() - 1)
                                <= detailViews.listView.getLastVisiblePosition()) {
                            for (int idx = 0; idx < detailViews.listView.getHeaderViewsCount(); ++idx) {
                                if (detailViews.listView.getChildAt(idx) != null) {
                                    headerHeight += detailViews.listView.getChildAt(idx)
                                            .getHeight();
                                }
                            }
                        }
                    }
                });

        // View flags and comments are cleared before the article is bound again.
        views.detailShown = false;
        views.infoLoaded = false;
        views.ready = false;
        views.jumpToComment = false;

        views.commentAdapter.setComments((CommentListData) null);
        views.commentAdapter.notifyDataSetChanged();

        Article viewArt = article;
        long viewGroupId = groupId2;
        views.infoHolder.bindArticle(viewArt);
        long currentGroupId = viewArt != null ? viewArt.mGroupId : viewGroupId;
        views.scrollView.scrollTo(0, 0);
        // Opening in comment mode jumps to the comments once; hasLoaded stops later binds from
        // jumping again.
        if (viewArt != null && viewArt.mGroupId == commentGroupId && commentGroupId > 0 &&
                !hasLoaded) {
            hasLoaded = true;
            views.jumpToComment = true;
            views.scrollView.setShowBottomViewOnFirstLayout(true);
        }

        bindArticleToView(views, viewArt, currentGroupId, false, false);
        applyInstantViewStyle(views, false);

        setScrollOverEnabled(views, viewArt);

        refreshLayoutForState();
    }

    private void switchArticleDetailTab(String from) {
        // Ignore when not Smart View detail
        if (article == null || !article.isSmartViewDetail() || detailViews == null) {
            return;
        }

        // Only the first switch records "Instant Click".
        if (!eventParams.containsKey("Instant Click")) {
            recordTimestamp("Instant Click");
        }

        // Button switches count toward the switch counter and can close smart view or mark the tip
        // shown, depending on the overlay's state.
        if ("Instant View Button".equals(from)
                && appConfig.isShowSmartViewSwitch()) {
            AppSettings settings = AppSettings.getInstance();
            settings.increaseSwitchCount();

            if (detailViews.instantOverlay != null && detailViews.instantOverlay.isShown()
                    && detailViews.instantOverlay.isSelected()) {
                settings.setSmartViewClosed(true);
            } else if (detailViews.instantOverlay != null && detailViews.instantOverlay.isShown()
                    && detailViews.instantOverlay.isUnchecked()) {
                settings.markTipShown();
            }
        }

        DetailView parentView = getDetailCallback();
        resetDetailView();
        ArticleDetailTabClickEvent event = new ArticleDetailTabClickEvent();
        switch (articleType) {
            case 0: {
                // To the original page: isBlocked keeps onJsPrompt from switching by itself, and
                // the bottom web view loads the article url if it has none; this case returns
                // without rebinding.
                isBlocked = true;
                isLoadSkipped = false;

                // Switch to web view
                event.mArticleDetailTab = "Web View";
                event.mArticleDetailTabFrom = from;
                sendEvent(event, null, null, true);

                EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParamHelper));

                articleType = 1;
                detailViews.bottomWebView.setVisibility(View.VISIBLE);
                if (detailViews.bottomWebView.getProgress() > 0) {
                    reportProgress(detailViews.bottomWebView.getProgress());
                }
                detailViews.topWebView.setVisibility(View.GONE);
                if (canGoBackInWeb()) {
                    pauseDetail();
                } else {
                    resumeDetail();
                }
                if (StringUtils.isEmpty(detailViews.bottomWebView.getUrl())) {
                    loadArticleWebPage(detailViews.bottomWebView, detailViews, article.mArticleUrl, true);
                }

                if (parentView != null) {
                    parentView.setTitlebarDarkTheme(true);

                }
                return;
            }
            case 1: {

                // Switch to smart view
                isLoadSkipped = true;
                isBlocked = false;
                onActionItemClick(detailViews.instantOverlay);
                event.mArticleDetailTab = "Smart View";
                event.mArticleDetailTabFrom = from;
                sendEvent(event, null, null, true);
                EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParamHelper));

                if ("Instant View Button".equals(from) || "Instant View Swipe".equals
                        (from)) {
                    article.mArticleType = 0;
                }
                articleType = 0;
                detailViews.bottomWebView.setVisibility(View.GONE);
                detailViews.topWebView.setVisibility(View.VISIBLE);
                if (canGoBackInWeb()) {
                    pauseDetail();
                } else {
                    resumeDetail();
                }
                if (parentView != null) {
                    parentView.setTitlebarDarkTheme(false);
                }
                if (!StringUtils.isEmpty(detailViews.topWebView.getUrl())) {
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
     * Returns the article's toolbar style, 0 without an article; refreshLayoutForState switches on
     * it.
     */
    public int getArticleType() {
        Article article = getArticle();
        if (article == null) {
            return 0;
        }
        return article.getToolbarStyle();
    }

    /**
     * Loads uri into webView and returns the url actually loaded, or "" without views or when
     * detached. With fromStart the display params are appended after '#' (or '&' when a fragment
     * exists): a url without '#' ends with "#tt_font=m&tt_daymode=1&tt_image=1&tt_from=app".
     * normalizeUrl strips them again.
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
                webView.setBackgroundColor(mResources.getColor(backgroundColor));
            }

            views.ready = true;
        }

        // For js detail, add relative params.
        if (fromStart) {
            String fontSize = "m";
            if (adPosition == 1) {
                fontSize = "s";
            } else if (adPosition == 2) {
                fontSize = "l";
            } else if (adPosition == 3) {
                fontSize = "xl";
            }

            // Images load when there is a network and either the network is wifi or the load
            // policy is not 2.
            int loadMode = appConfig.getImageLoadPolicy();
            NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
            boolean loadImgs = false;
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

        // The support-js tag marks pages loaded with the display params; the transform tag is
        // cleared because this is not the template page.
        webView.setTag(R.id.webview_support_js, fromStart ? Boolean.TRUE : null);
        webView.setTag(R.id.webview_transform_key, null);
        WebViewHelper.loadUrl(uri, webView);

        // Starts a scroll record for the new page, refreshes the read timestamp and starts stay
        // tracking.
        recordPageScroll(uri);

        if (article != null) {
            updateReadTimestamp(article);
        }

        trackItemEnter(views);
        return uri;
    }

    /**
     * Returns true when the detail view counts as shown. Text-only mode only hides the
     * placeholder; a smart-view external article adds the overlay once unless smart view was
     * closed in settings, and a click on the overlay switches tabs.
     */
    private boolean tryShowSmartView(ViewGroup container, InstantViewOverlay mSmartViewOverlay) {
        if (isTextOnlyMode()) {
            mPagePlaceholder.setVisibility(View.GONE);
            return true;
        }

        if (container == null || mSmartViewOverlay == null) {
            return false;
        }
        if (article != null && article.isSmartViewDetail() && article.isExternalArticle()) {
            if (AppSettings.getInstance().isSmartViewClosed()) {
                return false;
            }
            mPagePlaceholder.setVisibility(View.GONE);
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
     * Removes the instant view overlay from its parent and reveals the original page; an overlay
     * not attached does nothing.
     */
    private void onActionItemClick(InstantViewOverlay view) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            ViewUtils.setVisibility(detailViews.bottomWebView, View.VISIBLE);


        }
    }

    /**
     * Binds article2 to the views. A null article reports a load error and a deleted one reports
     * deletion. On the original-page tab with a url it loads the original page; on the detail tab
     * with a detail it fetches the template config; with neither it reports a load error.
     */
    void bindArticleToView(final DetailViews views, Article article2,
            long groupId, boolean toLoadUrl, boolean instantViewRefresh) {
        if (views == null) {
            return;
        }

        DetailView parentView = getDetailCallback();

        if (article2 == null) {
            if (parentView != null) {
                parentView.onLoadError();
            }
            return;
        }
        String articleUrl = article2.mArticleUrl;

        if (article2.mDeleted && parentView != null) {
            parentView.onArticleDeleted();
            return;
        }

        if (!isFirstTab() && !StringUtils.isEmpty(articleUrl)) {
            // A first bind shows the top web view only for smart view and loads the original url
            // into the bottom one, adding the overlay when tryShowSmartView allows.
            if (!toLoadUrl) {
                views.topWebView.setVisibility(isSmartView ? View.VISIBLE : View.GONE);
                loadArticleWebPage(detailViews.bottomWebView, detailViews, this.article.mArticleUrl, true);
                if (isSmartView && tryShowSmartView(detailContainer, views.instantOverlay)) {
                    mPagePlaceholder.setVisibility(View.GONE);
                    sendDetailStatistic();
                }
            } else {
                // Refresh webview
                if (articleUrl.equals(views.topWebView.getUrl())) {
                    views.topWebView.loadUrl("about:blank");
                }

                NetworkResource netResp = mNetworkClient;
                if (netResp != null) {
                    if (netResp.statusCode == 200
                            && !StringUtils.isEmpty(netResp.content)) {
                        if (ActivityRouter.isSameUrl(
                                netResp.url, articleUrl)) {
                            articleUrl = netResp.url;
                        }
                    }
                }

                if (mBrowserHelper != null) {
                    mBrowserHelper.setLastUrl(articleUrl);
                }

                // Smart view reloads the bottom web view, otherwise the top one; normal articles
                // get the display params, and the loaded url is kept as the top web view's
                // clear-history tag.
                WebView dstView = isSmartView ? views.bottomWebView : views.topWebView;

                String lastLoad = loadArticleWebPage(dstView, views, articleUrl,
                        article2.isNormalArticle());
                views.topWebView.setTag(R.id.webview_clear_history_key, lastLoad);
            }

            // In text-only smart view the detail is prepared in the background (unless the top
            // card is used) and the swipe view slides in.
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
            parentView.onLoadError();
            return;
        }

        if (views.ready) {
            long currentTime = System.currentTimeMillis();
            // The read time is refreshed only when the last read was under 60000 ms ago; a read 30
            // seconds earlier is refreshed, one 2 minutes earlier is not.
            if (currentTime - article2.mReadTimestamp < 60000L) {
                updateReadTimestamp(article2);
            }

            if (itemStartTime <= 0) {
                itemStartTime = currentTime;
                itemIdInfo = new ItemIdInfo(article2.mGroupId, article2
                        .mItemId, article2.mAggrType);
            }
        }

        {
            views.infoHolder.bindArticle(article2);

            // Reloads the stats model when needed, then loads comments if none are loaded or
            // loading.
            recordArticleImpression(article2);

            // If not loaded yet, try to load now.
            if (!commentManager.isLoading() && commentManager.needsLoad()) {
                refreshComments(article2);
            }
        }

        // Plain binds hide the original page when a web loader is used; refreshes and instant-view
        // switches leave it.
        if (!instantViewRefresh && !toLoadUrl) {
            hideWebViewIfNeeded();
        }

        hideDimView();
    }

    private void hideWebViewIfNeeded() {
        if (detailViews == null) {
            return;
        }

        // With a web loader the original page is still loaded, but kept INVISIBLE so it holds its
        // layout without showing.
        if (mWebLoader != null) {
            if (StringUtils.isEmpty(detailViews.bottomWebView.getUrl())) {
                loadArticleWebPage(detailViews.bottomWebView, detailViews, article.mArticleUrl, true);
            }
            detailViews.bottomWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resolves the event config once: an error stores an empty JSON so later calls do not retry,
     * and a success stores it and loads the detail page for faUrl.
     */
    private void loadDetailJson(final String faUrl) {
        if (eventParamsJson == null) {
            buildEventParam().getObservable()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {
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
     * With the config already resolved the page loads at once; otherwise the config is fetched
     * first.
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

    void showBottomViewAnimated(final DetailViews views) {
        if (views == null || views.relatedArticleView == null || views.swipeInstantView == null) {
            return;
        }
        if (views.swipeInstantView.isDismissed()) {
            return;
        }

        // After 250 ms the content slides down by the swipe view's height and the swipe view back
        // to 0, each over 200 ms; nothing runs if the swipe view was dismissed.
        subscriptions.add(Observable
                .timer(250,
                        TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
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
     * Resolves the config, then loads the detail's share url as page content and checks whether
     * the detail has expired; errors are ignored.
     */
    void fetchArticleDetailJson(final DetailViews views, final Article article) {
        buildEventParam()
                .getObservable()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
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

    /**
     * Reloads the stats model when none is cached for the group or the cached one is over 10
     * minutes (600000 ms) old, and only when online; a model loaded 11 minutes ago is reloaded.
     * publishTime is the load time set in onArticleInfoLoaded.
     */
    void recordArticleImpression(Article baseArticle) {
        if (baseArticle == null) {
            return;
        }
        DetailModel cache = infoCache.get(baseArticle.mGroupId);
        long now = System.currentTimeMillis();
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

        // The in-memory article and the cache both get the read time.
        art.mReadTimestamp = System.currentTimeMillis();
        ArticleCache cache = ArticleCache.getInstance(context);
        if (cache == null) {
            return;
        }
        cache.saveReadTimestamp(art);
    }

    /**
     * Queries the article detail; a negative group id or any throwable gives null. The same status
     * object is reused across queries.
     */
    DetailArticleInfo queryArticleDetail(SpipeItem item, boolean refresh) {
        if (item != null && item.mGroupId >= 0L) {
            if (detailQueryContext == null) {
                detailQueryContext = new DetailStatus();
            }
            DetailArticleInfo detail;
            try {
                detail = ArticleQueryThread.loadArticleDetailInternal(detailQueryContext, articleCache, null, item.mAggrType,
                        refresh, item.mItemId, false, item.mGroupId, false);
            } catch (Throwable e) {
                Logger.d("DetailActivity", "get article detail exception: " + e);
                detail = null;
            }
            return detail;
        }
        return null;
    }

    void onArticleDetailLoaded(String key, Article loadedArticle, DetailArticleInfo detail) {
        // Results arriving after the view is destroyed are dropped.
        if (isViewDestroyed()) {
            return;
        }
        bindDetailState(detail);
    }
    private boolean mFooterShown;
    EventHelper.ArticleDetailLoadResultEvent.ArticleLoadTiming impressionTracker;
    long sourceId;
    boolean mFooterShowing;
    private long scrollStayStart;
    private long scrollStayTotal;
    private CommentItem mPendingComment;

    private class CommentFooterController extends FooterController {
        CommentFooterController(View view) {
            super(view);
        }

        @Override
        protected void onEmptyClick() {
            ArticleDetailFragment.this.sendEvent(new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            if (commentManager != null && commentManager.hasMore() && !commentManager.isLoading()) {
                refreshComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (article != null) {
                articleLoader.load(article.getItemKey(), article, apnMode ? "apn" : fromPage, null);
            }
        }
    }

    /**
     * Applies a loaded detail: the page is loaded from its share url once the config resolves, and
     * the stay start is renewed when the views are ready. detailItem must already be set because
     * its flags are reset here.
     */
    void bindDetailState(DetailArticleInfo detailInfo) {
        if (detailInfo == null) return;
        final String shareUrl = detailInfo.shareUrl;
        final Article article = this.article;
        detailItem.isVideo = false;
        detailItem.isPaid = false;
        final DetailViews views = detailViews;
        if (views == null) return;

        if (!StringUtils.isEmpty(shareUrl)) {
            buildEventParam()
                    .getObservable()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {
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
        if (views.ready) {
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
        // Expiry is in seconds from the app config; a positive commentCount on the detail replaces
        // it, and any value at or below 0 or above 3600 becomes 600. With 600 the limit is 600000
        // ms, so a detail loaded 700000 ms ago is reloaded when it is not a favourite and the
        // network is up.
        long currentTime = System.currentTimeMillis();
        long expireTime = appConfig.getArticleExpireSeconds();

        if (detailArticle.commentCount > 0) {
            expireTime = detailArticle.commentCount;
        }

        if (expireTime <= 0 || expireTime > 3600) {
            expireTime = 600;
        }
        expireTime *= 1000;

        long interval = currentTime - detailArticle.publishTime;
        if (Logger.isDebug()) {
            Logger.v("DetailActivity", "check refresh: " + currentTime + " - " + detailArticle.publishTime + " = " + interval + "  " + expireTime);
        }
        if (!detailArticle.isFavorite && interval > expireTime) {
            if (networkOK) {
                String source = detailArticle.source;
                if (Logger.isDebug()) {
                    Logger.d("DetailActivity", "try refresh detail: " + newsArticle.mGroupId + " " + source);
                }
                final Article newArticle = newsArticle;
                // Without an article the request is keyed by the stored group and item ids and
                // carries a new Article built from them.
                if (newArticle != null) {
                    infoLoader.load(newArticle.getItemKey(), newArticle, newArticle, null);
                } else {
                    infoLoader.load(Article.buildIdKey(groupId2, itemId), newArticle, new Article(groupId2, itemId, aggrType), null);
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
        long groupId = article != null ? article.mGroupId : this.groupId2;
        // Images are forwarded to the page only when they belong to the group on screen.
        if (groupId == itemId) {
            schemaHandler.onImagesLoaded(url, map);
        }
    }

    /**
     * Builds the stats model for article; a null article or any throwable gives null.
     */
    DetailModel createArticleInfo(String uuid, Article article, String source) {
        if (article == null) return null;

        final String category = this.categoryName;
        DetailModel info;
        try {
            info = ArticleQueryThread.loadDetailModel(articleCache, article, sourceId, category, 0, source, null);
        } catch (Throwable tr) {
            return null;
        }
        return info;
    }

    @Override
    public void onCommentPosted(CommentItem commentItem) {
        // Ignores posts after finishing, without views or article, and empty comments.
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

        boolean isReply = mPendingComment != null;

        // A new comment is added and the list scrolls to the comments; a reply is inserted under
        // the pending comment without scrolling. Both raise the count, hide the empty-comment
        // space and push the article to the host.
        if (!isReply) {
            commentManager.addComment(commentItem);
            article.mCommentCount++;
            views.infoHolder.setCommentBottomSpaceVisible(false);
            pushArticleToPage(article);
            scrollToPosition(true, 1, true);
        } else {
            commentManager.insertReply(mPendingComment, commentItem);
            article.mCommentCount++;
            views.infoHolder.setCommentBottomSpaceVisible(false);
            pushArticleToPage(article);
        }
        mPendingComment = null;
    }

    @Override
    public void onLoginRequired() {
        if (!isAdded()) {
            return;
        }
        if (detailCallback != null) {
            detailCallback.showPlatformDialog();
        }
    }

    /**
     * Shows the article's comment ban in the info holder's comment space (the sofa view).
     */
    private void updateCommentBanState(Article article) {
        DetailViews views = detailViews;
        if (views != null && views.infoHolder != null) {
            views.infoHolder.updateSofaView(article.mBanComment);
        }
    }

    /**
     * Applies a loaded stats model. Results for an article other than the one shown are dropped,
     * and a failed load only shows a toast in debug builds.
     */
    void onArticleInfoLoaded(DetailModel info, Article article) {
        if (isFinishing()) {
            return;
        }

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
        // The model's time is set to now so recordArticleImpression and handleEmbedPage can judge
        // its age.
        info.publishTime = System.currentTimeMillis();
        this.infoCache.put(info.groupId, info);

        DetailViews views = detailViews;

        // Each set model value (counts at least 0, strings non-empty) that differs from the
        // article overwrites the article field and sets needPush; e.g. a model count of 12 against
        // 10 sets 12. Three model values are cleared (-1 or null) when not applied.
        boolean needPush = false;
        if (info.diggCount >= 0 && article.mDiggCount != info.diggCount) {
            article.mDiggCount = info.diggCount;
            needPush = true;
        }
        if (info.buryCount >= 0 && article.mBuryCount != info.buryCount) {
            article.mBuryCount = info.buryCount;
            needPush = true;
        }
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

        // This model flag marks the article deleted with no comments.
        if (info.isDigged) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }

        // The model's error flag bans comments and its absence lifts a ban; either change
        // refreshes the empty-comment view.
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

        // Stats are saved when the toolbar style changed or any field changed, except for articles
        // the model marks as deleted.
        if ((info.pageNumber != getArticleType() || needPush) && !info.isDigged) {
            ArticleCache.getInstance(context).saveArticleStats(info);
        }

        pushArticleToPage(article);

        DetailView detailView = getDetailCallback();
        // The title shows the subscribe name and avatar when present, otherwise the article
        // source.
        if (info.subscribeInfo != null) {
            if (detailView != null) {
                detailView.updateTitle(info.subscribeInfo.getName()); //订阅名
                detailView.loadTitleIcon(info.subscribeInfo.getAvatarUrl()); //订阅头像
            }

        } else {
            if (detailView != null) {
                detailView.updateTitle(this.article.mSource);
            }
        }

        if (views != null && this.article == article) {
            // A deleted article loses its related items and its comment space, the host is told,
            // and the method ends before the layout and comment updates below.
            if (article.mDeleted) {
                //detail data related to deleted item should be empty.
                info.relatedItems.clear();

                views.infoHolder.setCommentBottomSpaceVisible(false);
                if (callback != null) {
                    callback.onArticleDeleted();
                }

                return;
            }

            // The info is embedded only when the model has a title or a script and the page has
            // reported DOM ready (the flag set by the domReady handler).
            if ((!StringUtils.isEmpty(info.title) || !StringUtils.isEmpty(info.source))
                    && detailItem != null && detailItem.isPaid) {

                String detailUrl = normalizeUrl(views.topWebView.getUrl());
                boolean isfile = detailUrl != null && detailUrl.startsWith("file:///android_asset/article/");
                // a web page opened directly from the article url also gets the info embedded
                boolean isArticleUrl = !isfile && !views.topWebView.canGoBack()
                        && article.isWebviewDetail()
                        && detailUrl != null
                        && detailUrl.equals(article.mArticleUrl);
                // The local template page or, for a webview-detail article not yet navigated, its
                // own article url.
                if (isfile || isArticleUrl) {
                    Logger.d("DetailActivity", "onInfo Loaded embedContextInfo");
                    embedContextInfo(views, info, isfile);
                }
            }

            views.infoHolder.bindInfo(info, bottomClickListener, null, this);
            views.infoHolder.bindAdViews();
            views.infoHolder.bindSubscribe(info.subscribeInfo);

            // 如果数据不为空的话，用新的数据覆盖掉原始数据
            setArticleItems(info);
        }

        // A new toolbar style is stored on the article and the layout follows it.
        if (info.pageNumber != getArticleType()) {
            getArticle().mToolbarStyle = info.pageNumber;
            refreshLayoutForState();
        }
        detailViews.commentAdapter.setArticle(this.article);
        detailViews.commentAdapter.setEventParams(buildEventParam());
        if (callback != null) {
            callback.onDismissLoadingView();
        }

        // The digg helper gets the article and the model last.
        articleRecorder.setArticle(article);
        articleRecorder.setDetailState(info);
    }

    private void setArticleItems(DetailModel model) {
        if (model == null) return;
        // A model without related items keeps the previous list.
        if (model.relatedItems.isEmpty()) return;
        mRelatedItems.clear();
        mRelatedItems.addAll(model.relatedItems);
    }

    /**
     * Saves the related items as a feed state under the article's key with offset and returns that
     * key, or null without an article, items or a valid offset. Articles become article cells and
     * ads placeholder cells of type 5: article, ad, article with offset 2 saves three cells at
     * offset 2.
     */
    private String reportArticleItems(int offset) {
        if (article == null || mRelatedItems.isEmpty() || offset < 0) return null;

        String key = article.getItemKey();
        List<CellRef> data = new ArrayList<>();
        // Items that are neither an article nor an ad are left out of the saved feed.
        for (RelatedItem item : mRelatedItems) {
            CellRef ref = null;
            if (item.hasArticle()) {
                ref = new CellRef("", "", 0L, item.article);
            } else if (item.hasAd()) {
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
        // Returns null when the JSON cannot be built.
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

    /**
     * Loads the local template page for the article into the top web view and shows it in place of
     * the original page.
     */
    void loadHtmlContent(DetailViews views, String uuid, JSONObject configJson) {

        if (views == null || article == null) return;

        //非当前页，直接忽略
        if (!getUserVisibleHint()) return;

        detailPosition++;
        views.pendingLoad = false;
        views.ready = true;

        views.loadToken++;
        views.scrollView.setVisibility(View.VISIBLE);
        views.bottomWebView.setVisibility(View.GONE);

        views.topWebView.setVisibility(View.VISIBLE);

        final Article article = this.article;
        if (article == null) return;

        updateReadTimestamp(article);
        trackItemEnter(views);

        String pageUrl = "file:///android_asset/article/?item_id=" + article.mGroupId + "&token=" + views.loadToken;
        String adjustedHtml = ArticleTemplateManager.getInstance().buildHtml(context, uuid, article, appConfig, buildWebSettingsJson(), buildArticleProperties(configJson));
        views.topWebView.loadDataWithBaseURL(pageUrl, adjustedHtml, "text/html", "utf-8", pageUrl);
        views.topWebView.setBackgroundColor(mResources.getColor(backgroundColor));
        // Tags mark the template page: transform true, no display params, and the page url for
        // clearing history.
        views.topWebView.setTag(com.ss.android.article.pagenewark.R.id.webview_transform_key, true);
        views.topWebView.setTag(com.ss.android.article.pagenewark.R.id.webview_support_js, null);
        views.topWebView.setTag(com.ss.android.article.pagenewark.R.id.webview_clear_history_key, pageUrl);
        views.scrollView.setEnableDetectContentSizeChange(true);
        htmlLoaded = true;
        recordPageScroll(pageUrl);

        // After the page, a silent url may be loaded into the hidden bottom web view.
        preloadHiddenWebView();

        ComScoreTracker.trackComScore(this.article, getContext());
    }

    /**
     * Loads the article's silent url once into the hidden bottom web view and reports it. Video
     * articles, article type 1 and articles without the silent flag and url are skipped.
     */
    private void preloadHiddenWebView() {
        final DetailViews views = detailViews;
        if (views == null || views.scrollView == null || article == null || article.mArticleUrl == null) {
            return;
        }

        if (article.isVideoArticle() || article.mArticleType == 1) {
            return;
        }

        if (!article.mDetailLoadUrlSilenced
                || TextUtils.isEmpty(article.mDetailLoadUrlSilencedUrl)) {
            return;
        }

        if (views.silentUrlLoaded) {
            return;
        }
        views.silentUrlLoaded = true;

        views.bottomWebView.setVisibility(View.GONE);

        // The bottom web view gets plain clients here, so from then on the detail clients no
        // longer get its callbacks.
        views.bottomWebView.setWebChromeClient(new WebChromeClient());
        views.bottomWebView.setWebViewClient(new WebViewClient());
        String ua = appConfig.getUserAgent(context, views.topWebView);
        if (!TextUtils.isEmpty(ua)) {
            views.bottomWebView.getSettings().setUserAgentString(ua);
        }
        views.bottomWebView.loadUrl(article.mDetailLoadUrlSilencedUrl);

        EventHelper.LoadSilenceUrlEvent event = new EventHelper.LoadSilenceUrlEvent();
        event.mMediaId = article.mMediaId;
        EventReporter.onEvent(context, event);
    }


    /**
     * Builds the display settings JSON passed into the template, or null when JSON fails.
     */
    private String buildWebSettingsJson() {
        String jsonStr = null;
        try {
            String fontSize = "m";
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

            // Lazy image loading defaults to on; policy 1 keeps it only off wifi, and policy 2
            // only off 3G, 4G and wifi. Policy 2 on 4G gives lazyLoad 0.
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
                json.put("category_name", getDetailCallback().getCategory());
            }
            json.put("enable_follow_recommends", DisplaySettings.getInstance().detailEnableFollowRecommends.getValue());
            // maxWidth is the screen width in dp: 1080 px at density 2.75 gives about 392.7.
            float maxWidth = ViewUtils.getScreenWidth(context) / context.getResources().getDisplayMetrics().density;
            json.put("maxWidth", maxWidth);
            json.put("article_class", ArticleClassUtils.getArticleClassName(article.mArticleClass));
            json.put("article_sub_class", article.mArticleSubClass);

            if (article != null) {
                json.put("groupId", String.valueOf(article.mGroupId));

                // For an article with an author, the page is told whether the user follows the
                // author and whether the author is the user.
                if (article.mSubscribeItem != null) {
                    SubscribeItem topMediaItem = article.mSubscribeItem;
                    SubscribeManager manager = SubscribeManager.getInstance();
                    boolean isFollowed = manager.isSubscribed(topMediaItem.getId());
                    json.put("userSubscription", isFollowed ? 1 : 0);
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

    /**
     * Loads the next page of comments. A load in progress is left alone; without an article the
     * footer shows its tip. Children are marked reusable after the request starts.
     */
    private void refreshComments() {
        DetailViews views = detailViews;
        if (views == null || commentManager.isLoading()) return;
        if (article == null) {
            views.stateController.showCommentTip();
            return;
        }
        views.stateController.showLoading();

        commentManager.loadComments().subscribe(createCommentSubscriber());
        resetReuseTags();
    }

    /**
     * 标记所有item为复用
     */
    public void resetReuseTags() {
        if (detailViews == null || detailViews.listView == null) return;
        int count = detailViews.listView.getChildCount();
        for (int index = 0; index < count; index++) {
            detailViews.listView.getChildAt(index).setTag(com.ss.android.article.pagenewark.R.id.item_reuse_tag, true);
        }
    }

    /**
     * Runs on every scroll of the detail content; the keyword footer is reported only until it has
     * been seen once.
     */
    void updateScrollState(DetailViews views) {
        if (views == null || views.infoHolder == null) return;
        updateTitlebar();
        updateScrollStayTime(views);
        updateSectionViews(views);
        trackVisibleItems(views);
        if (!mFooterShown) {
            checkFooterVisibility(views);
        }
    }

    /**
     * Accumulates the time the page stays scrolled down while visible.
     */
    private void updateScrollStayTime(DetailViews views) {
        if (views == null || views.scrollView == null || views.infoHolder == null) return;
        if (article == null) return;
        // Accumulates time spent scrolled down while visible: starting at 1000 and returning to
        // the top at 4000 adds 3000 ms.
        if (views.scrollView.getScrollY() > 0 && isPageVisible()) {
            if (scrollStayStart <= 0) {
                scrollStayStart = System.currentTimeMillis();
            }
        } else if (scrollStayStart > 0) {
            scrollStayTotal += System.currentTimeMillis() - scrollStayStart;
            scrollStayStart = 0;
        }
    }
    private boolean isNetworkPaused;

    /**
     * Another footer variant: clicks open the writer, scrolling loads more and retry reloads the
     * stats model.
     */
    private class CommentFooter extends LoadMoreFooter {
        CommentFooter(View view) {
            super(view);
        }

        @Override
        protected void onFooterClick() {
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            if (ArticleDetailFragment.this.commentManager != null && ArticleDetailFragment.this.commentManager.hasMore()
                    && !ArticleDetailFragment.this.commentManager.isLoading()) {
                ArticleDetailFragment.this.refreshComments();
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

        @Override
        protected void onCommentClick() {
            ArticleDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(ArticleDetailFragment.this.eventParamHelper),
                    null, null, true);
            ArticleDetailFragment.this.openCommentWrite("article_bottom");
        }
    }

    /**
     * Checks which related items are on screen. An item is visible when its top is above the
     * toolbar's top and below the title bar's bottom less its own height: title bar at 0 with
     * height 150, toolbar at 1700, a 300 px item at -100 counts as visible because -100 > -150.
     */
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
                int[] contentRect = callback.getTitlebarLocation();
                int topOffset = contentRect[1] + contentRect[2];
                int bottomOffset = callback.getToolbarLocation()[1];
                View view = views.infoHolder.relatedNews.getChildAt(i);
                view.getLocationOnScreen(location);
                // Child i of the related list is matched to related item i of the cached model.
                RelatedItem item = model.relatedItems.get(i);
                boolean visible = location[1] < bottomOffset && location[1] > topOffset - view.getHeight();
                if (item.hasArticle()) {
                    String key = item.article.getRelatedImpressionKey();
                    // A key seen for the first time starts as not visible, so its first visible
                    // pass registers a change.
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

        // Each ad plays while on screen and is paused otherwise.
        if (isViewOnScreen(callback, infoHolder.adTopView)) {
            infoHolder.resumeTopAd();
        } else {
            infoHolder.pauseTopAd();
        }
        if (isViewOnScreen(callback, infoHolder.adBottomView)) {
            infoHolder.resumeBottomAd();
        } else {
            infoHolder.pauseBottomAd();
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
        // Keyword entities are reported once, when the keyword view first reaches the screen.
        if (isViewOnScreen(callback, views.infoHolder.relatedKeywords)) {
            views.infoHolder.reportTagEntities();
            views.infoHolder.postKeywordReport();
            mFooterShown = true;
        }
    }

    /**
     * True when the view overlaps the band between the title bar's bottom and the toolbar's top
     * and has a height; a 200 px view at 1600 with the toolbar at 1700 overlaps.
     */
    private boolean isViewOnScreen(DetailView callback, View view) {
        int[] contentRect = callback.getTitlebarLocation();
        int topOffset = contentRect[1] + contentRect[2];
        int bottomOffset = callback.getToolbarLocation()[1];
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location[1] < bottomOffset && (location[1] + view.getHeight()) > topOffset && view.getHeight() > 0;
    }

    /**
     * Example: shown at 1000, hidden at 4000, shown at 6000 and hidden at 7000 leave startTime
     * 4000 and endTime 3000.
     */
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
    private void initVisibility(String key, boolean visible) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!impressionFlags.containsKey(key)) {
            impressionFlags.put(key, visible);
        }
    }

    /**
     * Handles one comment page: a failed response is passed to the manager, a successful one syncs
     * the article's count with the server total (pushing only on change), and completion tells the
     * host. Errors are ignored.
     */
    private rx.Subscriber<CommentListResponse2> createCommentSubscriber() {
        return new rx.Subscriber<CommentListResponse2>() {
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
                callback.onCommentLoaded();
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
        // Toolbar styles 1 and 2 show no comments, so none are loaded.
        if (isCommentState()) {
            return;
        }
        // Banned comments are replaced by an empty list and the sofa view.
        if (isCommentBanned()) {
            if (detailViews != null && detailViews.commentAdapter != null && detailViews.infoHolder != null) {
                // show no comments view to hide comments
                detailViews.commentAdapter.setComments(new CommentListData());
                detailViews.commentAdapter.notifyDataSetChanged();
                detailViews.infoHolder.updateSofaView(true);
            }
            return;
        }
        commentManager.loadComments().subscribe(createCommentSubscriber());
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

        // The app's own schemes are page messages, handled by handleEscapeUri.
        if ("bytedance".equals(scheme) || "sslocal".equals(scheme)) {
            handleEscapeUri(webView, urlStr);
        } else if (ActivityRouter.isHttpUrl(urlStr)){
            // A plain web page drops the template tags; read progress for the old page is taken
            // before recordPageScroll starts the new one.
            webView.setTag(R.id.webview_transform_key, null);
            webView.setTag(R.id.webview_support_js, null);
            updateReadProgress();
            recordPageScroll(urlStr);
            if (detailViews != null) {
                detailViews.wapStatHelper.onOverrideUrlLoading(webView, urlStr, msgType);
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
                // Other schemes are resolved and opened outside the page unless the app config
                // intercepts them.
                if (appConfig.shouldInterceptUrl(urlStr)) {
                    return true;
                }
                AdsAppBaseActivity.openUrl(context, urlStr);
            } catch (Exception e) {}
        }
        return true;
    }

    /**
     * Dispatches page messages by host: DOM ready marks the detail and embeds the info, the
     * post-header bottom arrives in dp and is stored in px (120 dp at density 3 gives 360 px),
     * large images and videos open natively, and anything else goes to the schema handler.
     */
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
                // A missing or bad index opens the first image.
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
    /**
     * Converts the image rect that the page sends in dp into screen pixels, offset by the web
     * view's screen position less its scroll; left 10 dp at density 3 in an unscrolled view at x 0
     * gives 30. On any failure the rect keeps the values set so far.
     */
    private Rect parseRectFromUri(Uri aUri) {
        Rect rect = new Rect();
        try {
            int[] rectOnScreen = new int[2];
            detailViews.topWebView.getLocationOnScreen(rectOnScreen);
            rectOnScreen[0] -= detailViews.topWebView.getScrollX();
            rectOnScreen[1] -= detailViews.topWebView.getScrollY();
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
    /**
     * Plays a video the page asked for. The same id as the one loaded is ignored and a running
     * player is released; the article is copied as detail type 5 with the video fields, and the
     * player kind comes from the type string. An unknown type returns after the old player was
     * released.
     */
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

            // The holder takes the computed height and the page gets that height in dp as its top
            // padding, so the text starts below the video.
            int videoHeight = calculateVideoHeight(newArticle);
            mVideoContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
            ViewUtils.setVisibility(mVideoContainer, View.VISIBLE);

            PlaybackParams params = new PlaybackParams.VideoPlayerBuilder()
                    .setVideoContainer(mVideoContainer)
                    .setRootContainer(contentContainer)
                    .setPlayMode(2)
                    .setVideoSource(newArticle.mVideo.type, newArticle.mVideo.site, "video")
                    .setFullscreenListener(mFullscreenListener)
                    .setSeekBarListener(mVideoClickListener)
                    .setEventParam(buildEventParam())
                    .setHost(this)
                    .build();

            videoController.init(getActivity(), params);
            videoController.bindArticle(this, newArticle);
            videoController.loadVideo(newArticle, ViewUtils.getScreenWidth(context),
                    videoHeight, false, null);
            updatePaddingTop(ViewUtils.px2Dip(context, (float) videoHeight));

            DetailView callback = getDetailCallback();
            if (callback == null) {
                return;
            }
            // The toolbar is hidden while the video shows; any failure is logged only in debug
            // builds.
            callback.setToolbarVisible(false);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logError("DetailActivity", e.getMessage());
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before onCreateView: starts the load timing, sets default event params and creates
        // the digg helper that onCreateView uses.
        super.onCreate(savedInstanceState);

        initLoadTiming();

        eventParamHelper.put("video_position", "detail");
        eventParamHelper.put("action_position", "detail");
        eventParamHelper.put("follow_source", "detail");
        articleRecorder = new ArticleDiggHelper(getContext());
        articleRecorder.setShowEmptyText(true);
    }

    void updatePaddingTop(int height) {
        // The page hears of top padding changes only through the schema handler.
        if (schemaHandler == null) {
            return;
        }
        Map<String, Object> params = new androidx.collection.ArrayMap<>();
        params.put("paddingTop", height);
        schemaHandler.sendEvent("changePaddingTop", params);
    }

    /**
     * Uses the video's own aspect ratio, or 16:9 when a dimension is 0: a 1080 px screen gives
     * 1080 * 9 / 16 = 607 px, and a 1280 x 720 video gives 1080 * 720 / 1280 = 607.
     */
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
        // Returns -1 when the parameter is missing or not an integer.
        try {
            return Integer.valueOf(aUri.getQueryParameter(name));
        }catch (Exception e) {
            return -1;
        }
    }

    /**
     * The timing object is reused, only its start time renewed.
     */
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

    /**
     * Milliseconds from start to end; 0 while either time is unset.
     */
    private static long calcDuration(long end, long start) {
        return end == 0L || start == 0L ? 0L : end - start;
    }

    /**
     * Reports how the page loaded. Total time is finished minus start (1000 to 3500 gives 2500),
     * DOM-ready time is finished minus rendered, content time is content loaded minus DOM ready; a
     * preloaded page with a missing value measures from rendered to now. Any value above 23000 ms
     * cancels the report.
     */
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
        // Preloaded pages always count as success; other loads succeed only with status 200.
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

        // Web-detail articles without the top card also report the preload setting and whether
        // their url was prefetched.
        if (!hasTopCard && tmpArticle.isWebviewDetail()) {
            item.mRdPreloadType = DisplaySettings.getInstance().detailWebPreload.getValue();
            PrefetchStrategyFactory shotWebPreload = PrefetchStrategyFactory.getInstance(item.mRdPreloadType);
            if (shotWebPreload != null) {
                item.mRdIsShotWebPreload = shotWebPreload.isPrefetched(article.mArticleUrl) ? 1 : 0;
            }
        }

        item.isAmp = impressionTracker.isCached ? 1 : 0;

        EventReporter.report(context, item);
        // The same result goes to the monitor through the event overload below.
        onActionItemClick(item);
    }

    /**
     * Only pages opened from a notification report push timing: DOM-ready time and the time from
     * the push click to finish, each capped at 23000 ms. A push click time of 0 gives a duration
     * of 0.
     */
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
            long duration = calcDuration(impressionTracker.finishedMillis, pushClickTime);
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
        // Sends the duration, DOM-ready time and article class under the event's tag name; any
        // failure is logged rather than thrown.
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

    /**
     * Sends the load result's timings, page type and result under the event's tag name; failures
     * are logged.
     */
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
            detailViews.wapStatHelper.onReceivedError(webView, errorCode, description, failingUrl, msgType);
        }
        isNetworkPaused = true;
    }

    @Override
    public void onConsoleEvent(WebView webView, String url, int pageType) {
        if (Logger.isDebug()) {
            Logger.v("DetailActivity", "onPageStarted " + url + " " + webView.getOriginalUrl());
        }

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

        impressionTracker.markRendered();

        views.wapStatHelper.onPageStarted(webView, url, pageType);

        // Only page type 1 (web page) urls are checked for an AMP page; reportDetailStats sends
        // the flag as rd_is_amp.
        if (pageType == 1) {
            this.impressionTracker.isCached = isAmpUrl(url);
        }
        recordTimestamp(pageType == 1 ? "Web Page Start" : "Escape Page Start");
    }

    /**
     * True for an AMP page: one served from the AMP cache (ampproject.org), or a url with an "amp"
     * path segment or an "amp" query parameter.
     */
    private static boolean isAmpUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.endsWith("ampproject.org")) {
            return true;
        }
        return uri.getPathSegments().contains("amp")
                || (uri.isHierarchical() && uri.getQueryParameter("amp") != null);
    }

    /**
     * 仅仅进行页面加载完成的判断
     */
    @Override
    public void onJsPrompt(WebView webView, String url, int pageType) {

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

        // The original page in the bottom web view sets the host's paused state and title bar look
        // after the configured delay.
        if (pageType == 1 && webView == views.bottomWebView) {
            long timeSpent = System.currentTimeMillis() - constructTime;
            long delay = 0;
            // mDetailOriginalDelay is in seconds and is turned into milliseconds here. With 1.5
            // the target is 1500 ms; if 400 ms have passed since constructTime the update waits 1100
            // ms, and if the target has already passed it runs at once with delay 0.
            long targetDelay = (long) (this.article.mDetailOriginalDelay * 1000.0);
            if (timeSpent < targetDelay) {
                delay = targetDelay - timeSpent;
            }

            Logger.d("DetailActivity", "onPageFinish, delay-->" + delay);
            // Pauses the detail when the web view can go back and resumes it otherwise. Both
            // runnables read articleType when they run, not when they are posted.
            if (canGoBackInWeb()) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pauseDetail();
                        updateDisplayMode(articleType);
                    }
                }, delay);
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeDetail();
                        updateDisplayMode(articleType);
                    }
                }, delay);
            }
        }

        views.wapStatHelper.onPageFinished(webView, url, pageType);

        impressionTracker.markFinished();
        // Type 0 (the template page) is reported as instant, any other type as web.
        reportPageStats(pageType == 0);

        // On the template page the info is embedded; when a new impression key was made but has no
        // records yet, recording is tried again after 1000 ms.
        if (pageType == 0) {
            handleEmbedPage(views, article, url, true);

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
            callback.onPageFinished();
        }

        // In text-only mode an original page that loaded without errors replaces the detail view,
        // unless the user chose the original page with a tab switch.
        if (pageType == 1 && isTextOnlyMode()
                && !isBlocked && !isNetworkPaused) {
            views.swipeInstantView.dismiss(0);
            com.ss.android.uilib.utils.ViewUtils.setVisibility(views.topWebView, View.GONE);
            com.ss.android.uilib.utils.ViewUtils.setVisibility(views.bottomWebView, View.VISIBLE);
        }
    }

    /**
     * Shows the page's display in the title bar: the web icon while the original web page is shown
     * (mode 1), the smart-view icon otherwise.
     */
    private void updateDisplayMode(int mode) {
        DetailView callback = getDetailCallback();
        if (callback != null) {
            callback.setTitlebarDarkTheme(mode == 1);
        }
    }

    /**
     * Embeds the cached info into a finished page. A local template page always qualifies; a web
     * page only for external articles whose url equals the article url, whose load times are then
     * saved. The info is used when under 600000 ms old, otherwise the stats are reloaded if
     * needLoadContext.
     */
    private void handleEmbedPage(DetailViews views, Article article, String url, boolean needLoadContext) {
        if (detailViews == null || this.article == null) {
            return;
        }

        boolean canEmbed = false;
        boolean isLocal = false;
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
                    long loadTimestamp = System.currentTimeMillis();
                    article.mWebTcLoadTime = loadTimestamp;
                    article.mWebTypeLoadTime = loadTimestamp;
                    ArticleCache.getInstance(context).saveLoadTimeRecord(article.mGroupId, article.mItemId, loadTimestamp, true);
                    ArticleCache.getInstance(context).saveLoadTimeRecord(article.mGroupId, article.mItemId, loadTimestamp, false);
                } else {
                    canEmbed = false;
                }
            }
        }

        if (isLocal || canEmbed) {
            DetailModel info = infoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            if (info != null && (now - info.publishTime) < 600000L) {
                Logger.d("DetailActivity", "onPageFinish embedContextInfo");
                embedContextInfo(views, info, isLocal);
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
            detailView.updateLoadProgress(progress);
        }
    }

    void resetDetailView() {
        DetailView detailview = getDetailCallback();
        if (detailview != null) {
            detailview.hideLoadProgress();
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress, int pageType) {
        if (isViewDestroyed()) {
            return;
        }

        if (pageType == 0 && (this.isLoadSkipped || shouldUseSmartView())) {
            return;
        }

        if (pageType == 1 && this.isLoadSkipped) {
            return;
        }

        if (this.detailViews != null
                && (this.isSmartView && this.articleType == 1 || !this.isSmartView && this.article
                .isExternalArticle())) {
            if (progress < 100) {
                // "Web Content Show" is stamped on each progress step at or above the translucent
                // percent when it is below 100, else at or above 80; the last such step wins.
                // Progress 100 is not forwarded.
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
        if (customView == null) {
            this.customViewCallback = null;
            return;
        }

        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.fullscreenFrame.setVisibility(View.GONE);
            this.fullscreenFrame.removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            onDetailStateChanged(false);
        } catch (Throwable e) {
            Logger.e("DetailActivity", "exception in : client_onHideCustomView : " + e.toString());
        }
    }

    /**
     * True in text-only mode, or for a smart-view article of smart view type 4.
     */
    private boolean shouldUseSmartView() {
        return this.isTextOnlyMode() || this.isSmartView && this.article != null && this.article.mSmartViewType == 4;
    }

    /**
     * True only when smart view is not disabled in settings, the original page is showing
     * (articleType not 0), detailType is not 0 and the article's smart view type is 6.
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
        // True only while the swipe instant view exists and has not been dismissed.
        return this.detailViews != null && this.detailViews.swipeInstantView != null
                && !this.detailViews.swipeInstantView.isDismissed();
    }

    private void recordTimestamp(String key) {
        // Stores the absolute time in seconds under key; 1234567 ms is stored as 1234.567, and a
        // later call with the same key overwrites it.
        double now = System.currentTimeMillis();
        this.eventParams.put(key, now / 1000.0);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }

        if (detailCallback != null && detailCallback.handleMessage(msg)) {
            return;
        }

        int msgId = msg.what;
        switch (msgId) {
            case 10011:
                if (!isPageVisible() && detailViews != null) {
                    try {
                        detailViews.topWebView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception e) {
                    }
                }
                break;

            case 10001:
                ToastUtils.showDrawableText(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_CommentPostOkay),
                        com.ss.android.R.string.toast_report_ok, 0);
                break;

            case 10002:
                ToastUtils.showDrawableText(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_CommentPostFail),
                        com.ss.android.R.string.toast_report_fail, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Scrolls the list to a target row: source 1 is the last header, just above the comments;
     * source 4 is row 1; any other is row 0. The selection is posted so it runs after layout.
     */
    private void scrollToPosition(boolean force, int source, boolean showTooltip) {
        if (isViewDestroyed()) {
            return;
        }

        final DetailViews views = this.detailViews;

        if (views == null) {
            return;
        }

        int targetPosition = 0;
        if (source == 1) {
            targetPosition = views.listView.getHeaderViewsCount() - 1;
        } else if (source == 4) {
            targetPosition = 1;
        }

        try {

            final int target = targetPosition;
            views.listView.post(new Runnable() {
                @Override
                public void run() {
                    detailViews.listView.setSelection(target);
                    impressionHelper.resumeImpressions();
                }
            });
        } catch (Exception e) {
        }

        if (views.commentAdapter.scrollPending) {
            views.commentAdapter.scrollPending = false;
        }

        // A forced call scrolls the outer view to the comments; otherwise only the
        // comment-visibility state is updated.
        if (force) {
            views.scrollView.scrollToComments();
        } else {
            onListIdle();
        }
    }

    /**
     * Marks the comments as shown once the scroll view reports them visible; a pending scroll is
     * cleared in any case.
     */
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

        if (!views.scrollView.isCommentVisible()) {
            return;
        }

        if (views.showingComments) {
            return;
        }

        views.showingComments = true;
    }

    private void setScrollOverEnabled(DetailViews views, Article article) {
        if (detailViews == null) {
            return;
        }

        // Articles with the display type flag cannot scroll over; the fragment's own views are
        // used.
        detailViews.scrollView.setDisableScrollOver(article != null && article.hasDisplayTypeFlag());
    }

    /**
     * Starts tracking a newly loaded page. The page's impression is bound by recordImpression and
     * then stopped, and tracking resumes on the next recordImpression. A known url keeps its
     * record with the deepest scroll reset to 0.
     */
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

        ScrollRecord record = this.mScrollRecords.get(normalizedUrl);
        if (record == null) {
            record = new ScrollRecord();
            record.url = normalizedUrl;
            record.count = this.mScrollRecords.size();
            this.mScrollRecords.put(normalizedUrl, record);
        } else {
            record.maxScrollHeight = 0;
        }
    }

    public String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        // Fragments beginning with tt_font, or holding "&tt_font=", are trimmed, so urls differing
        // only in the display params share one key.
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

        ScrollRecord record = this.mScrollRecords.get(url);
        if (record == null) {
            record = new ScrollRecord();
            record.url = url;
            record.count = this.mScrollRecords.size();
            this.mScrollRecords.put(url, record);
        }
        return record;
    }

    @Override
    public long getGroupId() {
        return this.groupId2;
    }

    /**
     * Shows the parts that fit the toolbar style: 0 shows everything and loads comments, 1 only
     * the top contents without comments, 2 neither part, 3 only the bottom contents with comments.
     * The host toolbar then takes the style.
     */
    private void refreshLayoutForState() {
        if (getArticle() == null) {
            return;
        }

        if (detailViews == null) {
            return;
        }

        switch (getArticleType()) {
            case 0: {
                detailViews.infoHolder.setTopContentsVisibility(View.VISIBLE);
                detailViews.infoHolder.setBottomContentsVisibility(View.VISIBLE);

                if (!commentManager.isLoading() && commentManager.needsLoad()) {
                    refreshComments(article);
                }

                detailViews.scrollView.setDisableInfoLayer(false);
                break;
            }
            case 1: {
                // Style 1 disables and hides the info layer only when the loaded model has no
                // related items.
                if (detailViews.infoHolder.info != null && detailViews.infoHolder.info.relatedItems.isEmpty()) {
                    detailViews.scrollView.setDisableInfoLayer(true);
                    detailViews.scrollView.hideInfoLayer();
                } else {
                    detailViews.scrollView.setDisableInfoLayer(false);
                }

                detailViews.stateController.hide();

                detailViews.infoHolder.setTopContentsVisibility(View.VISIBLE);
                detailViews.infoHolder.setBottomContentsVisibility(View.GONE);

                detailViews.commentAdapter.setComments((CommentListData) null);
                detailViews.commentAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {

                detailViews.infoHolder.setTopContentsVisibility(View.GONE);
                detailViews.infoHolder.setBottomContentsVisibility(View.GONE);

                detailViews.stateController.hide();

                detailViews.commentAdapter.setComments((CommentListData) null);
                detailViews.commentAdapter.notifyDataSetChanged();

                detailViews.scrollView.setDisableInfoLayer(true);
                detailViews.scrollView.hideInfoLayer();
                break;
            }
            case 3: {
                detailViews.infoHolder.setTopContentsVisibility(View.GONE);
                detailViews.infoHolder.setBottomContentsVisibility(View.VISIBLE);

                if (!commentManager.isLoading() && commentManager.needsLoad()) {
                    refreshComments(article);
                }

                detailViews.scrollView.setDisableInfoLayer(false);
                break;
            }
            default:
                break;
        }

        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            detailView.setToolbarType(getArticleType());
        }
    }

    private boolean isCommentState() {
        // Styles 1 and 2 hide the comments.
        return getArticleType() == 1 ||
                getArticleType() == 2;
    }

    /**
     * The third value of the toolbar location is used as its height; 0 without a host.
     */
    public int getBottomSpace() {
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            return detailView.getToolbarLocation()[2];
        }

        return 0;
    }

    public int getTopSpace() {
        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            return detailView.getTitlebarLocation()[2];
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
        if (detailViews != null && detailViews.topWebView != null) {
            return (int) (WebViewUtils.getScale(detailViews.topWebView) * detailViews.topWebView.getContentHeight());
        } else {
            return 0;
        }
    }

    /**
     * Toggles the favourite: flips the state, posts it for listeners (this fragment's favor button
     * among them), adjusts the count (never below 0), reports the event in both formats and queues
     * the batch action 4 or 5.
     */
    public void toggleFavor(String viewPosition) {
        if (this.article == null) {
            return;
        }

        this.article.mUserRepin = !this.article.mUserRepin;

        EventBus.getDefault().post(new DetailFlag(article.mItemId, article.mUserRepin));

        int actionType;
        if (this.article.mUserRepin) {
            ToastUtils.showDrawableText(IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_DonePopup),
                    com.ss.android.R.string.action_forall_saved, 0);
            article.mRepinCount++;
            actionType = 4;
            FavorManager.updateFavor(true, this.article);

            ArticleEvents.ArticleFavoriteV2Event favoriteEvent = new ArticleEvents.ArticleFavoriteV2Event();
            favoriteEvent.mViewSection = viewPosition;
            sendEvent(favoriteEvent, null, null, true);
            EventParams params = new EventParams(eventParamHelper, getClass().getName());
            params.putString("favor_position", viewPosition);
            EventReporter.report(context, favoriteEvent.toV3(params));
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            actionType = 5;
            FavorManager.updateFavor(false, this.article);

            ArticleEvents.ArticleUnfavoriteV2Event unfavoriteEvent = new ArticleEvents.ArticleUnfavoriteV2Event();
            unfavoriteEvent.mViewSection = viewPosition;
            sendEvent(unfavoriteEvent, null, null, true);
            EventParams params = new EventParams(eventParamHelper, getClass().getName());
            params.putString("favor_position", viewPosition);
            EventReporter.report(context, unfavoriteEvent.toV3(params));
        }

        appConfig.setLastFavorTime(System.currentTimeMillis());

        List<AccountType> accountList = appSettings.getBoundAccounts();
        // Bound accounts are attached only when favouriting and when there are any.
        if (article.mUserRepin) {
            mBatchActionHelper.addAction(actionType, article, accountList.isEmpty() ? null : accountList);
        } else {
            mBatchActionHelper.addAction(actionType, article);
        }
    }

    /**
     * The write event is reported even without an article; only the comment presenter call needs
     * one.
     */
    void openCommentWrite(String pos) {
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

        // Prefers the display url, then the source url, then the article url.
        return !TextUtils.isEmpty(article.mDisplayUrl) ? article.mDisplayUrl : !TextUtils
                .isEmpty(article.mSrcUrl) ? article.mSrcUrl : article.mArticleUrl;
    }

    public void onRefreshClick() {
        if (!isViewValid()) {
            return;
        }

        // Opens the action menu at the navigation bar target.
        onActionItemClick(EventHelper.ShareTargets.NAVIGATION_BAR);
    }

    /**
     * Opens the replies of a comment. commentDetailOpened is set first so onPause keeps the stay
     * start; the last flag is true when the comment has no replies.
     */
    @Override
    public void onShowReplies(CommentItem commentItem) {
        if (!isViewValid() || commentItem == null) {
            return;
        }
        commentDetailOpened = true;
        CommentDetailActivity.start(getActivity(), commentItem, detailViews.commentAdapter.getReplies(commentItem),
                commentItem.mCommentCount == 0, this, this, categoryName, commentArea);
        ArticleEvents.ArticleCommentCellClickEvent clickEv = new ArticleEvents.ArticleCommentCellClickEvent(eventParamHelper);
        clickEv.mCommentId = String.valueOf(commentItem.mId);
        sendEvent(clickEv, null, null, true);
    }
    int lastPosition;
    CommentShareHandler commentShareHandler;
    String pageLabel;
    FrameLayout contentFrame;
    final long constructTime = System.currentTimeMillis();
    AsyncLoader.LoaderCallback<String, Article, String, Void, DetailModel> articleLoaderCallback;

    public JSONObject logExtraJson;
    protected LayoutInflater inflater;
    DetailWebViewClient webViewClient;
    boolean pendingFlag;
    String viewSectionTag;
    long enterTime;
    long loadStartTime;
    int pageIndex;
    boolean activeFlag;
    boolean readyFlag;
    String sourceTag;
    int sourceIndex;

    @Override
    public void onReply(CommentItem comment, CommentItem reply) {
        commentDetailOpened = true;
        // A reply takes precedence over its parent comment, both for the opened detail and for the
        // replies looked up in the comment adapter.
        CommentDetailActivity.start(getActivity(),
                (reply != null) ? reply : comment,
                detailViews.commentAdapter.getReplies((reply != null) ? reply : comment),
                false, this, this, categoryName, commentArea);

        // track detail reply icon clicked event
        StatisticEvent event;
        if (reply == null) {
            event = new ArticleEvents.ArticlePostCommentV2Event(eventParamHelper);
        } else {
            event = new ArticleEvents.ArticlePostCommentEvent();
        }
        // A top-level reply reports the V2 post event, a reply to a reply the older one.
        event.combineEvent(buildViewParam(true),
                buildBaseParams(), getSourceParam());

        EventReporter.onEvent(getContext(), event);
    }


    @Override
    public void onReport(final CommentItem comment, final boolean hasLiked) {

        EventBuilder builder = new EventBuilder();
        builder.combineEvent(buildViewParam(true), getSourceParam(), buildBaseParams());

        builder.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                showReport((JSONObject) o);
            }

            public void showReport(JSONObject extraObj) {
                CommentReportManager manager = CommentReportManager.getInstance();
                if (manager != null) {
                    manager.setFromDetail(false);
                    manager.showCommentDialog(getActivity(), comment, extraObj.toString(),
                            commentShareHelper, ArticleDetailFragment.this, eventParamHelper);
                    manager.setEventParams(buildEventParam());
                }
                // track detail comment longclick event.
                StatisticEvent event = new ArticleEvents.CommentReportEvent(hasLiked);
                event.combineEvent(getSourceParam(), buildViewParam(true),
                        buildBaseParams());

                event.combineJsonObject(categoryName);
                EventReporter.onEvent(getContext(), event);
            }
        });
    }

    @Override
    public void onDelete(final CommentItem comment) {
        // Only comments the user may operate on can be deleted, after confirmation.
        if (comment == null) {
            return;
        }

        if (!appConfig.canOperateOnUser(comment.mUserId)) {
            return;
        }

        final CommentItem finalComment = comment;
        CommentActionTracker.getInstance(context).showDeleteConfirm(context,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(finalComment, false);
                    }
                });
    }

    /**
     * Removes the comment locally, lowers the count, shows the sofa view when none remain and
     * tells the host; the server delete follows unless localOnly.
     */
    private void deleteComment(final CommentItem comment, boolean localOnly) {
        if (comment == null) {
            return;
        }

        if (detailViews == null) {
            return;
        }
        commentManager.removeComment(comment);

        Article article = getArticle();
        if (article != null) {
            article.mCommentCount--;
            if (detailViews != null && article.mCommentCount <= 0) {
                detailViews.infoHolder.updateSofaView(false);
            }
        }

        DetailView detailView = getDetailCallback();
        if (detailView != null) {
            detailView.onArticleUpdated(article);
        }

        // the comment is deleted on the server too unless only the local copy is dropped
        if (!localOnly) {
            CommentActionTracker.getInstance(context).deleteComment(comment.mId);
        }
    }

    /**
     * Key of the page in the top web view, from its original url; null when empty or blank.
     */
    private String getCurrentUrlKey() {
        if (detailViews == null || detailViews.topWebView == null) {
            return null;
        }
        String url = detailViews.topWebView.getOriginalUrl();
        if (StringUtils.isEmpty(url) || url.equals("about:blank")) {
            return null;
        }
        return normalizeUrl(url);
    }

    /**
     * Binds the impression for a page and returns its key "groupId_url". An empty key means the
     * current page. A new entry gets position = map size: group 77 with a first page key gets
     * position 0 and recorder id "77_0_" followed by the url.
     */
    private String recordImpression(String urlKey) {
        long groupId = 0;
        if (StringUtils.isEmpty(urlKey)) {
            urlKey = getCurrentUrlKey();
        } else {
            urlKey = normalizeUrl(urlKey);
        }
        if (StringUtils.isEmpty(urlKey)) {
            return null;
        }

        Article item = getArticle();
        if (item != null) {
            groupId = item.mGroupId;
        }

        String key = String.valueOf(groupId) + "_" + urlKey;
        ImpressionEntry entry = impressionMap.get(key);
        if (entry == null) {
            entry = new ImpressionEntry();
            entry.position = impressionMap.size();
            entry.impression = new ImpressionTracker(context.getApplicationContext(), String.valueOf(groupId) + "_" + entry.position + "_" + urlKey,
                    4,
                    eventParamHelper);
            registerImpression(entry.impression);
            impressionMap.put(key, entry);
        }
        ImpressionRecorder impression = entry.impression;
        if (impression == null) {
            return null;
        }
        // Each call rebinds the recorder to the current page count and top web view and makes it
        // the current one.
        impression.bind(getPageCount(), 31, detailViews.topWebView);
        impressionTracker2 = impression;
        return key;
    }

    /**
     * A page impression ends when the fragment pauses, so the records that reportImpressions saves
     * in onPause include it. The next recordImpression for the page binds it again.
     */
    private void registerImpression(final ImpressionRecorder impression) {
        registerLifeCycleMonitor(new LifeCycleMonitor() {
            @Override
            public void onPause() {
                impression.stop();
            }
        });
    }

    /**
     * Stops only the entry whose key equals urlKey.
     */
    void stopImpression(String urlKey) {
        if (StringUtils.isEmpty(urlKey) || impressionMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ImpressionEntry> entry : impressionMap.entrySet()) {
            if (!urlKey.equals(entry.getKey())) {
                continue;
            }
            ImpressionEntry value = entry.getValue();
            if (value == null || value.position < 0) {
                continue;
            }
            ImpressionRecorder impression = value.impression;
            if (impression != null) {
                impression.stop();
            }
        }
    }

    /**
     * Saves the records of every entry with valid params.
     */
    void reportImpressions() {
        for (Map.Entry<String, ImpressionEntry> entry : impressionMap.entrySet()) {
            ImpressionEntry value = entry.getValue();
            if (value == null || value.position < 0) {
                continue;
            }
            ImpressionRecorder impression = value.impression;
            if (impression == null) {
                continue;
            }
            ImpressionParams params = impression.params;
            if (params == null) {
                continue;
            }
            ImpressionManager.getInstance().save(params, impression.records);
        }
    }

    /**
     * The screen index is scroll depth over visible height: 4000 / 1970 gives 2.
     */
    void updateScrollImpression(int scrollY) {
        recordImpression("");

        ImpressionRecorder impression = impressionTracker2;
        if (impression == null) {
            return;
        }

        int viewHeight = getVisibleContentHeight();
        if (viewHeight <= 0) {
            return;
        }

        impression.updateScreenIndex(scrollY / viewHeight);
    }

    @Override
    public void onPageStateChanged(WebView view, String url, boolean pageStart, boolean pageFinish) {
    }

    /**
     * Opens the share menu at the given position and reports which menu was clicked.
     */
    private void onActionItemClick(DetailActionInfo info) {
        Article item = getArticle();
        if (shareHelper != null && item != null) {
            shareHelper.setShareExtraJson(categoryName);
            shareHelper.showActionMenu(item, info);
            ArticleEvents.ArticleMenuClickEvent event = new ArticleEvents.ArticleMenuClickEvent();
            event.mViewSection = info.viewSection;
            event.applyShareMenuType(info.menuType);
            sendEvent(event, null, null, true);
        }
    }

    /**
     * Runs after the bury state changed: the event follows the new state, and the DigEvent carries
     * this class as its source so updateNatantItem here ignores it.
     */
    private void onBuryClick(final String position) {
        if (detailViews == null) {
            return;
        }
        Article info = detailViews.infoHolder.article;
        if (info == null) {
            return;
        }
        eventParamHelper.putString("action_position", position);
        LikedHelper.updateLikeState(false, info);
        if (info.mUserBury) {
            ArticleEvents.ArticleBuryEvent event = new ArticleEvents.ArticleBuryEvent();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        } else {
            ArticleEvents.ArticleCancelBuryEvent event = new ArticleEvents.ArticleCancelBuryEvent();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        }
        EventBus.getDefault().post(new DigEvent(1, info.mUserBury ? 2 : 1, ArticleDetailFragment.class.getName()));
    }

    /**
     * With a loaded model that has subscribe info, the info holder article's item is used;
     * otherwise the fragment article's item.
     */
    private SubscribeItem getSubscribeItem() {
        if (detailViews != null && detailViews.infoHolder != null && detailViews.infoHolder.info != null
                && detailViews.infoHolder.info.subscribeInfo != null) {
            return detailViews.infoHolder.article.mSubscribeItem;
        }
        if (article != null && article.mSubscribeItem != null) {
            return article.mSubscribeItem;
        }
        return null;
    }

    /**
     * Tells the page the outcome of a follow request through the schema handler; skipped without a
     * model that has subscribe info.
     */
    private void onSubscribeChanged(boolean success, boolean isSubscribed, String subscribeId) {
        if (detailViews == null) {
            return;
        }
        DetailModel model = detailViews.infoHolder.info;
        if (model == null || model.subscribeInfo == null) {
            return;
        }
        article.mUserSubscription = isSubscribed ? 1 : 0;
        Map<String, Object> params = new HashMap<>();
        params.put("isSubscribed", isSubscribed);
        params.put("subscriptionId", subscribeId);
        params.put("message", success ? "success" : "fail");
        schemaHandler.dispatchEvent("SubscriptionDidChange", params);
    }

    /**
     * Runs after the digg state changed; returns false without views or an article. The event
     * follows the new state and carries like_by.
     */
    private boolean onDiggClick(final String position) {
        if (detailViews == null) {
            return false;
        }
        Article info = detailViews.infoHolder.article;
        if (info == null) {
            return false;
        }
        eventParamHelper.putString("action_position", position);
        LikedHelper.updateLikeState(info.mUserDigg, info);
        if (info.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event event = new ArticleEvents.ArticleDiggV2Event();
            event.likeBy = eventParamHelper.getStringOr("like_by", "");
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event event = new ArticleEvents.ArticleCancelDiggV2Event();
            sendEvent(event, null, null, true);
            EventReporter.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        }
        EventBus.getDefault().post(new DigEvent(0, info.mUserDigg ? 1 : 2, ArticleDetailFragment.class.getName()));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent event) {
        // Events from this fragment are skipped; dig events from elsewhere refresh the dig button
        // from the article.
        if (ArticleDetailFragment.class.getName().equals(event.source)) {
            return;
        }
        if (event.type == 0 && detailViews != null && detailViews.infoHolder != null && detailViews.infoHolder.digButton != null) {
            detailViews.infoHolder.digButton.setSelected(article.mUserDigg);
            detailViews.infoHolder.digButton.setText(article.mDiggCount > 0 ? ArticleUtils.formatCount(context, article.mDiggCount) : context.getString(com.ss.android.R.string.action_forall_digg_empty));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (commentArea != null) {
            commentArea.onStayDuration(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
        if (commentArea != null) {
            commentArea.suspendTracking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(DetailFlag favorEvent) {
        if (detailViews != null && detailViews.infoHolder != null && detailViews.infoHolder.favorButton != null) {
            detailViews.infoHolder.favorButton.setSelected(favorEvent.enabled);
        }
    }

    private void onDetailHolderReady(DetailViews holder) {
    }

    /**
     * Fades the placeholder out, then hides it and restores its alpha for the next time.
     */
    private void hideDimView() {
        if (mPagePlaceholder.getVisibility() != View.VISIBLE) {
            return;
        }
        mPagePlaceholder.setAlpha(1);
        mPagePlaceholder.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPagePlaceholder.setAlpha(1);
                mPagePlaceholder.setVisibility(View.GONE);
            }
        }).start();
    }

    private void onDetailStateChanged(boolean expand) {
    }

    /**
     * Opens a related article. Only items with a positive group id are handled; the event start is
     * registered so the next detail can measure the click, and the related list is saved as the
     * new page's source.
     */
    private void onRelatedItemClick(final RelatedArticleView item, boolean fromSwipe) {
        try {

            if (item != null && item.relatedArticle != null && item.relatedArticle.mGroupId > 0) {
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("View Section", "Related");
                extraMap.put("Group ID", String.valueOf(item.relatedArticle.mGroupId));
                extraMap.put("Item ID", String.valueOf(item.relatedArticle.mItemId));
                extraMap.put("Aggr Type", item.relatedArticle.mAggrType);

                JSONObject extraJson = TextUtils.isEmpty(item.relatedArticle.mLogExtra)
                        ? new JSONObject() : new JSONObject(item.relatedArticle.mLogExtra);

                EventStartRegistry.register(new EventStartRegistry.EventStartParam(item.relatedArticle.mGroupId));

                ArticleEvents.ArticleClickV2Event clickEvent = new ArticleEvents.ArticleClickV2Event();
                if (fromSwipe) {
                    clickEvent.mEnterMethod = "swipe_list_click";
                }
                sendEvent(clickEvent, extraMap, extraJson, false);

                // recommend list item clicked.
                final EventParams param = new EventParams(eventParamHelper, getClass().getName());
                StatisticParams.addItemIds(param, item.relatedArticle);
                StatisticParams.addFromItemIds(param, article);
                param.putString("enter_from", "click_related");
                param.putString("comment_click_by", "click_other");
                EventReporter.onEvent(BaseApplication.getInstance(), clickEvent.toV3(param));

                final long groupId = item.relatedArticle.mGroupId;
                final long itemId = item.relatedArticle.mItemId;
                final int aggrType = item.relatedArticle.mAggrType;
                final int itemType = item.relatedArticle.mDetailType;

                buildViewParam(false).getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object o) {
                                openRelated((JSONObject) o);
                            }

                            public void openRelated(JSONObject extraObj) {
                                try {
                                    extraObj.put("Source Section", "Related");
                                    String sourceSection = reportArticleItems(item.position);
                                    NewDetailActivity.startDetail(ArticleDetailFragment.this, article,
                                            groupId, itemId, aggrType, itemType, item.relatedArticle.mLogExtra,
                                            extraObj.toString(), sourceSection, categoryName);
                                    // The current activity may be finished after the new detail
                                    // starts.
                                    ActivityFinisher.finishActivityIfNeeded(getActivity());
                                } catch (JSONException el) {
                                    el.printStackTrace();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(ItemId event) {
        if (!isAdded()) {
            return;
        }
        if (event == null) {
            return;
        }
        // Id 1 restarts the stay and marks comment detail open; any other id reports the stay,
        // unless the comment area tracked a stay of its own or no stay was started.
        if (event.getId() == 1) {
            itemStartTime = System.currentTimeMillis();
            commentDetailOpened = true;
        } else {
            if ((commentArea == null ||
                    commentArea.getTracker() == null || commentArea.getTracker().getStayDuration() <= 0L) && itemStartTime > 0) {
                reportItemExit();
            }
        }
    }
}
