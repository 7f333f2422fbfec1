/*
 * Shows a detail page for an article whose content is one large image, built as a ListView with
 * three header views (cover image and title, action row, info with related items and ads) above a
 * paged comment list and a status footer. On first resume the article taken from the host
 * DetailView is bound, extended detail info is read from an LRU cache or fetched by an async
 * loader, and applyArticleInfo merges it into the Article and rebinds the headers. Lifecycle and
 * scroll callbacks share timestamp fields that start stay timers, and onPause turns them into
 * analytics events, along with per-item visibility stays for related articles collected while
 * scrolling. The host must be attached through attachView before onCreateView, because the
 * argument check reads the article from it and finishes the activity without it. EventBus,
 * subscription and account listeners registered in onCreateView are removed in onDestroy.
 */
package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.image.ImageInfoConverter;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DetailViewHolder;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.ItemId;
import com.ss.android.application.article.detail.ListStateHelper;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailActivity;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.event.v3.StayEventV3;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.thread.loader.ArticleInfoLoader;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewFlags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * One instance is its own listener for comment actions, share and detail-bar callbacks, login
 * state, subscription changes and handler messages, so the presenters and helpers built in
 * onCreateView all call back into it.
 */
public class StaticImageDetailFragment extends BaseFragment implements StatisticEventReporter, CommentAdapter.CommentActionListener,
        DetailCommentPresenter.ItemProvider, DetailController, DetailCommentHost, LargeImageFragment.ViewerListener, LoginView,
        SubscribeEvents.SubscribeListener, MessageHandler2.MessageCallback {
    /**
     * Upper bound of 23 seconds for a push-click duration; trackPushStay drops any longer
     * measurement instead of reporting it.
     */
    private static final long MAX_DOM_READY_MS = TimeUnit.SECONDS.toMillis(23L);

    View mRootView;

    AppData mAppSettings;
    /**
     * When non-null, onCommentPosted inserts the next posted comment as a reply to this one
     * instead of as a top-level comment; it is reset to null after every post.
     */
    private CommentItem mReplyComment = null;

    BatchActionHelper mBatchAction;
    int fontSize;
    int bgColor;
    String deletedText;
    /**
     * Detail info keyed by group id; refreshArticleInfo treats an entry as usable only while its
     * fetchTime is at most 600000 ms (10 minutes) old.
     */
    InfoLRUCache<DetailModel> mInfoCache;
    /**
     * Created in initLoaders with mInfoCallback, so every load runs loadArticleInfo and hands its
     * result to applyArticleInfo.
     */
    ArticleInfoLoader<String, Article, String, Void, DetailModel> mInfoLoader;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected AccountManager2 userManager;
    ArticleCache mArticleCache;
    String mCategory;
    boolean showStatus;
    /**
     * Built in onCreate, before onCreateView binds it to the batch helper and the like button, so
     * it already exists when the arguments are checked.
     */
    private ArticleDiggHelper mDiggHelper;//点赞

    String mDeletedHtml = "";//删除的文章
    private SSImageView largeImageView;
    CommentShareHandler mShareActions;
    public ArticleShareHelper mShareHelper;

    /**
     * Callback handed to the comment report dialog in onReport; it only logs a submitted report
     * and does nothing when the report finishes.
     */
    private ReportDialog.ReportCallback mImageActionListener = new ReportDialog.ReportCallback() {
        private String tag = "StaticImageDetailFragment";

        @Override
        public void onReportSubmitted(Intent intent) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }

        @Override
        public void onReportFinished(int resultCode, Intent intent) {
        }
    };

    private String imageUrl;
    /**
     * Screen rectangle of the fitted cover image, filled by openLargeImage and passed to
     * LargeImageFragment as the bounds the viewer opens from; it keeps its last value when the
     * cover has no drawable yet.
     */
    private final Rect mImageRect = new Rect();

    private DetailCommentPresenter mActionHelper;

    /**
     * Set in onActivityResult on a repeat-bind error; the next onResume shows the bind dialog and
     * clears it.
     */
    private boolean pendingLoginRefresh = false;

    private CommentListManager mCommentHelper;

    /**
     * Start of the current article stay, 0 while not timing; set when the list is loaded on resume
     * or in updateDetailViews, and cleared on pause unless a comment detail screen was opened from
     * here.
     */
    long mStayStartTime = 0L;
    int mStayTaskId;
    int mPreviousTaskId;
    String mPreviousTaskIntent;
    boolean mViewSingleId;

    long mGroupId;
    long mLastGroupId = 0L;
    long argGroupId;
    long argItemId;
    int argAggrType;
    int argDetailType;
    String mLogExtra;
    boolean headerReady = false;
    Article mArticle;
    ItemIdInfo mItemIdInfo;
    private boolean commentLoginEnabled;
    private String commentHint;
    /**
     * Created in onCreateView after the arguments are checked; it receives comment-area stay
     * events from the bus and supplies the scroll tracker the list scroll listener forwards to.
     */
    private CommentAreaPresenter mCommentPresenter = null;

    /**
     * The impression adapter and group are handed to the comment adapter; the group identifies
     * impressions by the article's group id with list type 2 and adds the ids plus
     * comment_click_by as extra data.
     */
    private ImpressionEventAdapter mImpressionManager;
    private ImpressionGroup mImpressionListener;

    /**
     * Display height of the cover, derived in computeVideoHeight from screen width and the
     * article's media aspect; a positive value is also the gate for read-time tracking in
     * trackPushStayHolder.
     */
    private int mVideoHeight;
    private int mScreenWidth;
    private long mPushClickTime;
    DetailArticleInfo articleInfo;
    List<RelatedItem> mRelatedItems = new ArrayList<>();

    Resources mResources;
    int loadCount = 0;
    int mImageWidth, mImageHeight;
    int mAdWidth;
    int mAdSlotWidth;
    float mDensity;

    /**
     * Assigned only at the end of setupListView, so methods that run earlier or after a failed
     * setup see null and return early.
     */
    private ListStateHelper mViewHolder;

    boolean initialized = false;
    boolean firstResume = true;

    /**
     * True after a comment detail screen is opened from this page; onPause then keeps
     * mStayStartTime, onResume does not restart it, and trackCommentStay skips reporting, so the
     * article stay spans the comment detail visit. onResume clears it again.
     */
    private boolean commentOpened;//评论打开没

    protected boolean isCommentSection = false;

    protected String detailSource = null;

    protected boolean fromNotification = false;

    protected boolean noHwAcceleration = false;

    private int mAdViewWidth;

    /**
     * The host is held weakly, so getDetailHost can return null once the host is gone and most
     * callers check for that.
     */
    private WeakReference<DetailView> mDetailHostRef;

    String enterFrom;

    final long mInfoExpireMillis = 600000L;

    /**
     * Read-time accounting: mReadStartTime marks the open visible interval (0 when none) and
     * mTotalStayTime sums closed intervals in ms until reportTotalStay reports and resets it.
     */
    private long mReadStartTime = 0L;
    private long mTotalStayTime = 0L;

    /**
     * Messages sent through this handler arrive in handleMsg, where the comment presenter gets the
     * first chance to consume them.
     */
    private final MessageHandler2 handler = new MessageHandler2(this);
    /**
     * Last known on-screen state per related-article impression key; seeded false by
     * registerVisibility so the first visible sighting counts as a change.
     */
    private Map<String, Boolean> mVisibilityMap = new HashMap<>();
    /**
     * Per-impression stay records for related articles, filled by updateStayRecord and flushed and
     * cleared by reportStayRecords on pause.
     */
    private Map<String, StayRecord> mStayRecords = new HashMap<>();
    /**
     * Read on pause by reportStayRecordsPending, which records each state with a non-negative
     * index and an item that has params.
     */
    final Map<String, ImpressionState> mImpressionStates = new HashMap<>();

    /**
     * A startTime of 0 means the item is not on screen. Example: visible for 3 s, hidden, then
     * visible for 2 s gives totalDuration 5000 and maxDuration 3000.
     */
    public static class StayRecord {
        long totalDuration;//累计停留时间
        long maxDuration;//最大停留时间
        long startTime;
        Object tag;
    }

    class ImpressionState {
        int index;
        ImpressionItem item;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    /**
     * sendImpressions opens the share action menu with TOOL_BAR_VIEW info, and only while the page
     * is active.
     */
    public void onEnterClick() {
        sendImpressions();
    }

    /**
     * Only a successful toggle in the digg helper records like_by, reports the like through doDigg
     * with position detail_top and pushes the updated article to the host; an inactive page
     * ignores the click.
     */
    @Override
    public void dispatchClickEvent(String source) {
        if (isPageActive()) {
            if (mDiggHelper.toggleDigg(true, false)) {
                mEventParamHelper.putString("like_by", "click_button");
                doDigg("detail_top");
                getDetailHost().onArticleUpdated(mArticle);
            }
        }
    }

    @Override
    public void onWriteCommentClick(String source) {
        openCommentEditor("bottom_bar");
    }

    @Override
    public void onCommentClick(String source) {
        onCommentBarClick();
    }

    @Override
    public void onFavorClick2(String source) {
        toggleRepin("bottom_bar");
    }

    public void onToolbarShareClick() {
        performAction(EventHelper.ShareTargets.TOOL_BAR);
    }

    /**
     * False when no comment presenter exists yet, so the back press is left to the caller;
     * otherwise the presenter's dismissPanel result decides.
     */
    public boolean dismissCommentPanel() {
        return mActionHelper != null ? mActionHelper.dismissPanel() : false;
    }

    @Override
    public void attachView(DetailView detailView) {
        mDetailHostRef = new WeakReference<>(detailView);
    }

    /**
     * The platform id is forwarded as a direct share channel with TOOL_BAR_BUTTON info.
     */
    @Override
    public void setMode(int platformId) {
        performAction(platformId, EventHelper.ShareTargets.TOOL_BAR_BUTTON);
    }

    /**
     * Shares straight to one channel; does nothing while the share helper or the article is
     * missing.
     */
    private  void performAction(int platformId, DetailActionInfo detailActionInfo) {
        Article article = getArticle();
        if (mShareHelper != null && article != null) {
            mShareHelper.shareWithChannel(article, platformId, detailActionInfo);
        }
    }

    /**
     * Both back entry points end in dismissCommentPanel, so back is consumed only according to the
     * comment panel state.
     */
    @Override
    public boolean handleBackPress() {
        return onBackPressed();
    }

    @Override
    public boolean handleBackAction() {
        return onBackPressed();
    }

    /**
     * Back closes an open comment panel first.
     */
    @Override
    public boolean handleBackPressed() {
        return dismissCommentPanel();
    }

    @Override
    public boolean isCommentPanelShowing() {
        return mActionHelper != null && mActionHelper.isPanelShowing();
    }

    /**
     * The title bar's web-page buttons (address, smart view) and topic have nothing to act on in
     * an image page.
     */
    @Override
    public void onAddressEdit() {
    }

    @Override
    public void onSmartButton() {
    }

    @Override
    public void onTopicClick() {
    }

    /**
     * Reuses the click listener of the subscribe layout, so tapping the title-bar source opens the
     * same profile; does nothing until the list headers exist.
     */
    @Override
    public void onSourceClick() {
        if (mViewHolder != null && mViewHolder.feedAdapter != null && mViewHolder.feedAdapter.subscribeLayout != null) {
            mViewHolder.feedAdapter.subscribeLayout.performClick();
        }
    }

    @Override
    public void onMoreClick() {
        onToolbarShareClick();
    }

    /**
     * Milliseconds from start to now; 0 for an unset start.
     */
    private static long elapsedSince(long now, long start) {
        // Example: start 0 gives 0 rather than a value near the current epoch time; trackPushStay
        // treats that 0 as nothing to report.
        return start == 0L ? 0L : now - start;
    }

    public DetailView getDetailHost() {
        return mDetailHostRef != null ? mDetailHostRef.get() : null;
    }

    /**
     * Puts the list back into its loading state and runs a forced refresh, which re-requests
     * detail info (or reapplies a cached one still inside its window) and rebuilds the comment
     * manager before reloading comments.
     */
    private void reloadArticle() {
        if (mViewHolder == null) {
            return;
        }
        mViewHolder.updateState(true);
        refreshArticleInfo(mArticle, true);
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadArticle();
        }
    };

    /**
     * Each share button in the action row carries its channel as an Integer tag stored under a
     * layout-resource key; any other tag value is ignored.
     */
    final View.OnClickListener mTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(com.ss.android.article.pagenewark.R.layout.detail_info_first_header_bg_round);
            if (tag instanceof Integer) {
                DetailActionHelper.shareArticle(((Integer) tag).intValue(), mArticle, mShareHelper);
            }
        }
    };

    /**
     * Related-article click: reports click events, saves the related list as a feed state, then
     * builds the source parameters asynchronously and opens the new detail from onNext on the main
     * thread.
     */
    final View.OnClickListener mRelatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            try {
                Object obj = v.getTag();
                final RelatedArticleView relatedArticleView = obj instanceof RelatedArticleView ? (RelatedArticleView) obj : null;
                // Related entries without a positive group id are ignored; any failure inside,
                // such as unparsable log_extra JSON, is caught and printed, so no detail opens.
                if (relatedArticleView != null && relatedArticleView.relatedArticle != null && relatedArticleView.relatedArticle.mGroupId > 0) {
                    Map<String, Object> events = new HashMap<>();
                    events.put("View Section", "Related");
                    events.put("Group ID", String.valueOf(relatedArticleView.relatedArticle.mGroupId));
                    events.put("Item ID", String.valueOf(relatedArticleView.relatedArticle.mItemId));
                    events.put("Aggr Type", relatedArticleView.relatedArticle.mAggrType);
                    JSONObject jsonObject = TextUtils.isEmpty(relatedArticleView.relatedArticle.mLogExtra)
                            ? new JSONObject() : new JSONObject(relatedArticleView.relatedArticle.mLogExtra);
                    ArticleEvents.ArticleClickV2Event articleClickV2Event = new ArticleEvents.ArticleClickV2Event();
                    logEvent(articleClickV2Event, events, jsonObject, false);
                    EventParams eventParams = new EventParams(mEventParamHelper, getClass().getName());
                    StatisticParams.addItemIds(eventParams, relatedArticleView.relatedArticle);
                    StatisticParams.addRelatedIds(eventParams, mArticle);
                    eventParams.putString("enter_from", "click_related");
                    eventParams.putString("comment_click_by", "click_other");
                    EventReporter.report(BaseApplication.getInstance2(), articleClickV2Event.toV3(eventParams));

                    final long groupId = relatedArticleView.relatedArticle.mGroupId;
                    final long itemId = relatedArticleView.relatedArticle.mItemId;
                    final int aggrType = relatedArticleView.relatedArticle.mAggrType;
                    final int detailType = relatedArticleView.relatedArticle.mDetailType;

                    ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
                    videoSliceBaseEvent.combineEvent(getStatParam(false));
                    videoSliceBaseEvent.mSourceSection = "Related";

                    // The feed state is written before subscribing, so it already exists under the
                    // returned key when the next detail starts; null is passed when there is
                    // nothing to save.
                    final String category = saveCommentFeed(relatedArticleView.position);
                    videoSliceBaseEvent.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            NewDetailActivity.startDetail(StaticImageDetailFragment.this, mArticle, groupId,
                                    itemId, aggrType, detailType, relatedArticleView.relatedArticle.mLogExtra, jsonObject.toString(),
                                    category, mCategory);
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    public StaticImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two parameters are read by later follow and share events; doDigg and getStatParam
        // depend on action_position starting as detail.
        mEventParamHelper.putString("follow_source", "detail");
        mEventParamHelper.putString("action_position", "detail");

        mDiggHelper = new ArticleDiggHelper(getContext());
        mDiggHelper.setShowEmptyText(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(com.ss.android.article.pagenewark.R.layout.static_image_detail_fragment, container, false);
        // The root renders in a software layer.
        mRootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAppSettings = AppData.getInstance();
        mContext = getActivity();

        mBatchAction = new BatchActionHelper(mContext, mAppSettings);//批量操作
        mDiggHelper.setBatchActionHelper(mBatchAction);
        // The presenter is given this fragment's handler, so its posted messages come back through
        // handleMsg.
        mActionHelper = new DetailCommentPresenter((AbsActivity) getActivity(), mEventParamHelper, handler, mBatchAction, this, this);
        mResources = mContext.getResources();
        userManager = AccountManager2.getInstance();

        // Reset so that a recreated view binds the article again on its next onResume.
        initialized = false;
        firstResume = true;

        mArticleCache = ArticleCache.getInstance(mContext);

        // Without arguments or a host article there is nothing to show, so the activity is
        // finished and no view is returned.
        if (!checkArticleArguments()) {
            getActivity().finish();
            return null;
        }

        // With the comment head entry enabled, a configured hint is used (the default
        // write-comment string when empty) and the fragment listens for account changes to refresh
        // the avatar.
        commentLoginEnabled = AppData.getInstance().isShowCommentListHeadEntry();
        if (commentLoginEnabled) {
            commentHint = DisplaySettings.getInstance().writeCommentHint.getValue();
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = getString(com.ss.android.R.string.write_comment);
            }

            AccountManager2.getInstance().addListener(this);
        }

        // Needs mArticle and mLogExtra from checkArticleArguments, so it must come after that
        // check; it starts from an empty saved state.
        mCommentPresenter = new CommentAreaPresenter(this, mArticle, this, mLogExtra, (byte) 11);
        mCommentPresenter.restoreState((Bundle) null);

        mImpressionManager = new ImpressionEventAdapter();
        // The group's extra returns null when building its JSON fails.
        mImpressionListener = new ImpressionGroup() {

            @Override
            public String getKeyName() {
                return String.valueOf(mArticle.mGroupId);
            }

            @Override
            public int getListType() {
                return 2;
            }

            @Override
            public JSONObject getExtra() {
                JSONObject data = new JSONObject();
                try {
                    data.put("group_id", mArticle.mGroupId);
                    data.put("item_id", mArticle.mItemId);
                    data.put("aggr_type", mArticle.mAggrType);
                    data.put("comment_click_by", mEventParamHelper.getString("comment_click_by", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return data;
            }
        };

        // A true value from the arguments is kept; only a false one is replaced by the app
        // setting.
        if (!noHwAcceleration) {
            noHwAcceleration = mAppSettings.isNoHwAcceleration();
        }

        // Ad view width is the screen width minus the left and right ad margins; example: 1080 -
        // 48 - 48 = 984 px.
        mAdViewWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left)
                - getResources().getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);

        // Order matters: initViewDimens reads mActionHelper and mArticle, initLoaders creates
        // mInflater and the cache, and setupListView needs both plus the image and ad sizes
        // computed here.
        initViewDimens();
        initLoaders();

        setupListView(mRootView);
        // Created after the list so it can bind this fragment as app core and detail page;
        // log_extra is attached as share extra JSON.
        mShareHelper = new ArticleShareHelper((AbsActivity) getActivity(), mEventParamHelper, mBatchAction, 200);
        mShareHelper.bindAppCore(this);
        mShareHelper.bindDetailPage(this);
        mShareHelper.setShareExtraJson(mLogExtra);

        SubscribeManager.getInstance().addListener(this);
        // Registration here pairs with the unregister in onDestroy; every @Subscribe handler runs
        // on the main thread.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    /**
     * Only records the flag on the holder; no view visibility is changed here.
     */
    void setListVisibility(ListStateHelper holder, boolean visible) {
        if (holder == null) {
            return;
        }
        holder.showing = visible;
    }

    /**
     * Copies the host article and launch options into fields; returns false when arguments or the
     * host article are missing. The arg ids mirror the article so buildArticleParam can fall back
     * to them.
     */
    boolean checkArticleArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        DetailView detailView = getDetailHost();
        if (detailView == null || detailView.getArticle() == null) {
            return false;
        }
        mArticle = detailView.getArticle();
        StatisticParams.addItemIds(mEventParamHelper, mArticle);
        articleInfo = detailView.getDetailInfo();
        noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
        fromNotification = arguments.getBoolean("from_notification", false);
        mPushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0L);

        mCategory = arguments.getString("category");
        String section = arguments.getString("section", "content");
        isCommentSection = "comment".equals(section);

        // The previous task id and intent are read only when stay_tt is present and equal to 0.
        if (arguments.containsKey("stay_tt")) {
            mStayTaskId = arguments.getInt("stay_tt");
            if (mStayTaskId == 0) {
                mPreviousTaskId = arguments.getInt("previous_task_id");
                mPreviousTaskIntent = arguments.getString("previous_task_intent");
            }
        }
        mLogExtra = arguments.getString("log_extra");
        mViewSingleId = arguments.getBoolean("view_single_id", false);

        argGroupId = mArticle.mGroupId;
        argItemId = mArticle.mItemId;
        argAggrType = mArticle.mAggrType;
        argDetailType = mArticle.mDetailType;

        if (arguments.containsKey("detail_source")) {
            detailSource = arguments.getString("detail_source");
        }

        mEventParamHelper.putString("log_extra_v1", mLogExtra);
        mDiggHelper.setArticle(mArticle);
        return true;
    }

    //计算图片大小
    protected void initViewDimens() {
        computeVideoHeight(mArticle);
        headerReady = false;
        // Re-registers this fragment as the presenter's action listener and counts each call in
        // loadCount.
        mActionHelper.setActionListener(this);
        mShareActions = new CommentShareHandler(mContext, this, mAppSettings, false);
        loadCount++;

        mRootView.setBackgroundResource(com.ss.milevik.image.R.color.white);

        Resources res = getResources();
        int maxGifWidth = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_max_width);
        int gifHeight = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_height);
        int gifWidth = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_width);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int totalPadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_image_total_padding);
        int imageTotalPadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_ad_total_padding);

        final int IMAGE_MAX_PERCENT = 3;

        //variable width support
        int imgWidth = (screenWidth - totalPadding) / IMAGE_MAX_PERCENT;
        if (imgWidth < gifWidth) {
            imgWidth = gifWidth;
        }


        mImageWidth = imgWidth > maxGifWidth ? maxGifWidth : imgWidth;
        mImageHeight = (mImageWidth * gifHeight) / gifWidth;

        // The ad width and ad slot width are both the screen width minus the ad padding.
        int adWidth = screenWidth - imageTotalPadding;
        mAdWidth = screenWidth - imageTotalPadding;
        mAdSlotWidth = adWidth;
    }

    /**
     * Reports push-click-to-display time only when the page was opened from a notification and the
     * fragment is attached.
     */
    private void trackPushStay(Article article) {
        if (article == null || !isAdded()) {
            return;
        }
        if (!fromNotification) {
            return;
        }
        try {
            EventHelper.PushClickDurationEvent pushClickDurationEvent = new EventHelper.PushClickDurationEvent();
            pushClickDurationEvent.mArticleClass = TextUtils.isEmpty(article.mArticleClass) ? "gif_static" : article.mArticleClass;
            long intervalTime = elapsedSince(System.currentTimeMillis(), mPushClickTime);
            long durationTime = intervalTime;
            // A 0 duration (no click time in the arguments) or one above 23 s is not reported;
            // duration and dom-ready get the same value, and failures are sent to the crash
            // reporter.
            if (durationTime > MAX_DOM_READY_MS || durationTime == 0) {
                return;
            }
            pushClickDurationEvent.mDuration = durationTime;
            pushClickDurationEvent.mToDomReady = durationTime;
            EventReporter.report(mContext, pushClickDurationEvent);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public Article getArticle() {
        return mArticle;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /**
     * Comment-area stay events go to the presenter, and a comment-write event suspends its
     * tracking, so time spent writing is not counted as reading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (mCommentPresenter != null) {
            mCommentPresenter.onStayDuration(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
        if (mCommentPresenter != null) {
            mCommentPresenter.suspendTracking();
        }
    }

    /**
     * The comment detail helper gets the result first and stops further handling when it consumes
     * it. A repeat-bind error defers the bind dialog to the next resume; request code 1003 asks
     * the presenter to retry its pending post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CommentDetailHelper.handleActivityResult(requestCode, resultCode, data, mCommentHelper, getArticle(), getDetailHost())) {
            return;
        }

        if (ShareTargetAdapter.isRepeatBindError(requestCode, resultCode, data)) {
            pendingLoginRefresh = true;
        } else if (requestCode == 1003) {
            mActionHelper.tryPostPending();
        }
    }

    /**
     * The holder is read before super.onResume. The first resume logs the enter event, push stay
     * and binds the article; later resumes clear any pending group-3 actions queued for this item.
     */
    @Override
    public void onResume() {
        final ListStateHelper holder = mViewHolder;
        super.onResume();
        enterFrom = mAppSettings.getEnterFromTag();
        if (firstResume) {
            firstResume = false;
            ArticleEvents.ArticleDetailEnterV2Event articleDetailEnterV2Event = new ArticleEvents.ArticleDetailEnterV2Event(mEventParamHelper);
            logEvent(articleDetailEnterV2Event, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), articleDetailEnterV2Event.toV3(mEventParamHelper));
            trackPushStay(mArticle);
            bindArticleView();
        } else if (!mAppSettings.getPendingByGroup(3, mArticle.getItemKey()).actions.isEmpty()) {
            mAppSettings.clearPending(3, mArticle.getItemKey());
        }

        fontSize = mAppSettings.getFontSize();
        if (mInfoLoader != null) {
            mInfoLoader.resume();
        }
        if (holder != null) {
            holder.commentManager.onPageResume();
        }

        final Article article = mArticle;
        long groupId = mGroupId;
        // The stay timer starts only when the list is loaded and no comment detail was opened;
        // otherwise timing and item ids are reset to zero so onPause reports nothing.
        if (article != null && holder != null && holder.loaded) {
            if (!commentOpened) {
                mStayStartTime = System.currentTimeMillis();//进入页面时间
            }
            mItemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            mLastGroupId = groupId;
        } else {
            mStayStartTime = 0;
            mItemIdInfo = null;
            mLastGroupId = 0L;
        }
        commentOpened = false;

        if (article != null) {
            updateDetailHost(article);
        }

        // Consumes the flag set by onActivityResult and clears it whether or not a dialog was
        // shown.
        if (pendingLoginRefresh) {
            AccountManager2.showBindAccountDialog(getActivity());
        }

        pendingLoginRefresh = false;

        if (null != mImpressionManager) {
            mImpressionManager.resume();
        }
    }

    /**
     * Comment-page stay is reported only if the item id captured on resume still matches the
     * current article.
     */
    @Override
    public void onPause() {
        ListStateHelper holder = mViewHolder;
        Article article = mArticle;
        if (holder != null && article != null && holder.loaded) {
            if (mItemIdInfo != null && article.mGroupId == mItemIdInfo.mGroupId) {
                trackCommentStay();
            }
        }
        if (!commentOpened) {
            mStayStartTime = 0;
        }
        mItemIdInfo = null;
        mLastGroupId = 0L;

        mAppSettings.saveSettings();
        if (holder != null) {
            holder.commentManager.onPagePause();

            // Message 10011 is scheduled two minutes out unless the activity is finishing; it is
            // processed in handleMsg like any other message.
            if (!getActivity().isFinishing()) {
                handler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        super.onPause();
        // Read time, related-item stays, pending impressions and the impression batch are flushed
        // on every pause, so each resume/pause cycle is reported separately.
        reportTotalStay();
        reportStayRecords();
        reportStayRecordsPending();
        if (null != mImpressionManager) {
            mImpressionManager.pause();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInst(), mImpressionManager.getRecords(), mEventParamHelper);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mViewHolder != null && mViewHolder.commentManager != null) {
            mViewHolder.commentManager.onPageStop();
        }
        if (mInfoLoader != null) {
            mInfoLoader.stop();
        }
    }

    /**
     * Closes an open read interval, then reports the total in seconds and resets it; example: 4500
     * ms is reported as 4.5.
     */
    private void reportTotalStay() {
        if (mReadStartTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mReadStartTime;
            mReadStartTime = 0;
        }
        if (mTotalStayTime > 0) {
            ArticleEvents.ArticleDetailNatantStayEvent detailNatantStayEvent = new ArticleEvents.ArticleDetailNatantStayEvent();
            detailNatantStayEvent.mStayTime = mTotalStayTime / 1000.0d;
            logEvent(detailNatantStayEvent, null, null, true);
            mTotalStayTime = 0;
        }
    }

    /**
     * Only keys recognised as related impressions are reported, but all records and the visibility
     * map are cleared, so the next sighting starts a fresh record.
     */
    private void reportStayRecords() {
        if (mStayRecords.isEmpty()) {
            return;
        }
        for (String impressionId : mStayRecords.keySet()) {
            if (Article.isRelatedImpressionKey(impressionId)) {
                reportStayFor(impressionId);
            }
        }
        mStayRecords.clear();
        mVisibilityMap.clear();
    }

    /**
     * Closes an open interval first, then reports only records whose tag is a RelatedArticleView
     * with a positive total; any failure while building the event drops that record's report.
     */
    private void reportStayFor(String impressionId) {
        StayRecord stay = mStayRecords.get(impressionId);
        if (stay.startTime > 0) {
            stay.totalDuration += System.currentTimeMillis() - stay.startTime;
            stay.maxDuration = Math.max(System.currentTimeMillis() - stay.startTime, stay.maxDuration);
            stay.startTime = 0;
        }
        RelatedArticleView relatedArticleView = stay.tag instanceof RelatedArticleView ? (RelatedArticleView) stay.tag : null;
        if (relatedArticleView == null) {
            return;
        }
        if (stay.totalDuration > 0) {
            try {
                ArticleEvents.ArticleStayEvent stayEvent = new ArticleEvents.ArticleStayEvent();
                Map<String, Object> events = new HashMap<>();
                stayEvent.mStayTime = stay.totalDuration / 1000.0;
                stayEvent.mMaxStayTime = stay.maxDuration / 1000.0;//最大停留
                events.put("View Section", "Related");
                events.put("Group ID", String.valueOf(relatedArticleView.relatedArticle.mGroupId));
                events.put("Item ID", String.valueOf(relatedArticleView.relatedArticle.mItemId));
                events.put("Aggr Type", relatedArticleView.relatedArticle.mAggrType);
                JSONObject jsonObject = new JSONObject(relatedArticleView.relatedArticle.mLogExtra);
                logEvent(stayEvent, events, jsonObject, false);
                EventParams eventParams = new EventParams(mEventParamHelper, RelatedArticleView.class.getName());
                eventParams.putString("enter_from", "click_related");
                eventParams.putString("comment_click_by", "click_other");
                StatisticParams.addItemIds(eventParams, relatedArticleView.relatedArticle);
                StatisticParams.addRelatedIds(eventParams, mArticle);
                StayEventV3 record = stayEvent.buildArticleStayV3Event(eventParams);
                record.mDuration = stay.totalDuration;
                record.mMaxDuration = stay.maxDuration;
                EventReporter.report(BaseApplication.getInstance2(), record);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Comment page, loader and ads are released before super.onDestroy; the listeners registered
     * in onCreateView are removed afterwards.
     */
    @Override
    public void onDestroy() {
        final ListStateHelper holder = mViewHolder;
        if (holder != null) {
            holder.commentManager.onPageDestroy();
        }
        if (mInfoLoader != null) {
            mInfoLoader.release();
        }

        if (mViewHolder != null && mViewHolder.feedAdapter != null) {
            mViewHolder.feedAdapter.releaseAds();
        }

        super.onDestroy();

        SubscribeManager.getInstance().removeListener(this);
        AccountManager2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reports the article stay only when no comment detail was opened, the item id has a positive
     * group id and the timer is running.
     */
    private void trackCommentStay() {
        if (!commentOpened) {
            if (mItemIdInfo != null && mItemIdInfo.mGroupId > 0 && mStayStartTime > 0) {
                reportCommentStay();
            }
        }
    }

    /**
     * Negative spans from clock changes are clamped to 0; the stay is sent in seconds to both
     * event pipelines.
     */
    private void reportCommentStay() {
        long stayTime = System.currentTimeMillis() - mStayStartTime;
        if (stayTime < 0) {
            stayTime = 0;
        }

        ArticleEvents.ArticleDetailStayTimeEvent articleDetailStayEvent = new ArticleEvents.ArticleDetailStayTimeEvent();
        articleDetailStayEvent.mStayTime = stayTime / 1000.0;
        logEvent(articleDetailStayEvent, null, null, true);
        EventReporter.report(BaseApplication.getInstance2(), articleDetailStayEvent.toV3(mEventParamHelper));
    }

    /**
     * Source parameters come from the detail_source JSON string in the arguments, when one was
     * given.
     */
    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
        videoSliceBaseEvent.combineJsonObject(detailSource);

        return videoSliceBaseEvent;
    }

    /**
     * Uses the article's own event params when present, otherwise the ids copied in
     * checkArticleArguments, and appends log_extra.
     */
    private StatisticParam buildArticleParam() {
        ArticleEvents.ArticleAggrEvent articleAggrEvent = new ArticleEvents.ArticleAggrEvent();
        if (mArticle != null) {
            articleAggrEvent.combineEvent(mArticle.toEventParam());
        } else {
            articleAggrEvent.mGroupId = String.valueOf(argGroupId);
            articleAggrEvent.mItemId = String.valueOf(argItemId);
            articleAggrEvent.mAggrType = argAggrType;
        }
        articleAggrEvent.combineJsonObject(mLogExtra);
        return articleAggrEvent;
    }

    /**
     * The share variant sets view detail_top only when action_position is detail_top, which doDigg
     * writes, so a like from the top bar changes later share events; view_tab is added only when
     * non-empty.
     */
    @Override
    public StatisticParam getStatParam(boolean isShareParam) {
        StatisticParam eventParam = null;
        if (isShareParam) {
            ArticleEvents.VideoSliceEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceEvent();
            String actionPosition = mEventParamHelper.getValue("action_position");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                videoSliceBaseEvent.mView = "detail_top";
            } else {
                videoSliceBaseEvent.mView = "Detail";
            }
            String viewTab = mEventParamHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                videoSliceBaseEvent.mViewTab = viewTab;
            }

            videoSliceBaseEvent.mergeArticleParamsToViewWithPrefix(buildArticleParam(), true);
            eventParam = videoSliceBaseEvent;
        } else {
            ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
            videoSliceBaseEvent.mSource = "Detail";
            videoSliceBaseEvent.mergeArticleParamsToViewWithPrefix(buildArticleParam(), false);
            eventParam = videoSliceBaseEvent;
        }
        return eventParam;
    }

    /**
     * Combined source, share and article parameters handed to the comment adapter and the report
     * manager.
     */
    private StatisticParam buildViewParam() {
        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
        logPbEvent.combineEvent(getSourceParam(), getStatParam(true), buildArticleParam());
        return logPbEvent;
    }

    /**
     * Same as buildArticleParam except that log_extra is not added.
     */
    private StatisticParam buildSourceParam() {
        ArticleEvents.ArticleAggrEvent articleAggrEvent = new ArticleEvents.ArticleAggrEvent();
        if (mArticle != null) {
            articleAggrEvent.combineEvent(mArticle.toEventParam());
        } else {
            articleAggrEvent.mGroupId = String.valueOf(argGroupId);
            articleAggrEvent.mItemId = String.valueOf(argItemId);
            articleAggrEvent.mAggrType = argAggrType;
        }
        return articleAggrEvent;
    }

    @Override
    public void reportEvent(StatisticEvent event, Article articleElement, Map<String, Object> eventParams) {
        logEvent(event, eventParams, null, true);
    }


    /**
     * Every event gets the source, share and article-id params, then the optional extra map and
     * JSON, and log_extra only when sharedJson is true.
     */
    private void logEvent(StatisticEvent event, Map<String, Object> extraMap, JSONObject extraJson, boolean sharedJson) {
        event.combineEvent(getSourceParam(), getStatParam(true), buildSourceParam());
        event.combineMap(extraMap);
        event.combineJsonObject(extraJson);
        if (sharedJson) {
            event.combineJsonObject(mLogExtra);
        }
        EventReporter.report(mContext, event);
    }

    /**
     * Null article or a missing host makes this a no-op.
     */
    void updateDetailHost(Article article) {
        if (article == null) {
            return;
        }
        DetailView detailView = getDetailHost();
        if (detailView != null) {
            detailView.onArticleUpdated(article);
        }
    }

    /**
     * Logs the comment-icon click with the current count, scrolls toward the comments, and opens
     * the editor directly when the article has no comments and commenting is not banned.
     */
    public void onCommentBarClick() {
        ArticleEvents.ArticleCommentIconClickEvent commentIconClickEvent = new ArticleEvents.ArticleCommentIconClickEvent();
        if (mArticle != null) {
            commentIconClickEvent.mArticleCommentCount = mArticle.mCommentCount;
        }
        logEvent(commentIconClickEvent, null, null, true);

        scrollToPosition(false, 1, false);
        if (mArticle.mCommentCount == 0 && !mArticle.mBanComment) {
            openCommentEditor("bottom_bar");
        }
    }

    /**
     * The detail cache holds at most 8 entries; the deleted-article text is wrapped as centered
     * HTML.
     */
    void initLoaders() {
        final Context context = mContext;
        mInflater = LayoutInflater.from(context);

        fontSize = mAppSettings.getFontSize();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensity = metrics.density;
        bgColor = com.ss.android.media.R.color.activity_bg_color;

        mInfoCache = new InfoLRUCache<>(8, 8);

        mInfoLoader = new ArticleInfoLoader<>(4, 1, mInfoCallback);

        deletedText = mContext.getString(com.ss.android.R.string.info_article_deleted);
        mDeletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";
        showStatus = mAppSettings.isDisableArticleInfoLayer();
    }

    /**
     * Builds the list holder, its headers, footer and comment adapter, and wires the click and
     * scroll listeners; mViewHolder is published only at the end.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupListView(View rootView) {
        final ListStateHelper holder = new ListStateHelper();
        holder.listView = (ListView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.bottom_listview);
        holder.loadingView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.loading_view_section);
        holder.errorView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.no_network);
        holder.retryView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.retry);
        holder.emptyView = rootView.findViewById(com.ss.android.article.pagenewark.R.id.empty_view_section);
        holder.retryView.setOnClickListener(mRetryClickListener);
        holder.updateState(true);

        if (mAppSettings.isFeedPreloadEnabled()) {
            WebViewFlags.setEnabled(true);
        }

        enterFrom = mAppSettings.getEnterFromTag();
        rootView.setTag(holder);
        mEventParamHelper.putString("enter_profile_position", "detail");
        mEventParamHelper.putString("enter_profile_click_by", "detail_page_comment_list");
        // Uses the impression adapter and group created in onCreateView, so this must run after
        // them.
        holder.commentManager = new CommentAdapter(mContext, mEventParamHelper, this, mImpressionManager, mImpressionListener);
        holder.commentManager.setArticle(getArticle());
        holder.commentManager.setEventParams(buildViewParam());
        holder.commentManager.enabled = true;
        View bottomBarAdapter = mInflater.inflate(com.ss.android.article.pagenewark.R.layout.ss_new_comment_footer, holder.listView, false);
        View bottomholder = bottomBarAdapter.findViewById(com.ss.android.media.R.id.ss_footer_content);
        // The footer status bar is hidden until comments load and is added as a non-selectable
        // footer before the adapter is set.
        holder.adapter = new BottomBarHolder(bottomholder);
        holder.adapter.hide();
        holder.listView.addFooterView(bottomBarAdapter, null, false);
        View detailGifCommonHeader = mInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_gif_header_layout, holder.listView, false);
        View actionHeader = mInflater.inflate(DetailActionHelper.getLayoutResId(), holder.listView, false);
        View infoHeader = mInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_info_second_header, holder.listView, false);
        holder.feedAdapter = new DetailViewHolder(getActivity(), mInflater, detailGifCommonHeader, actionHeader, infoHeader, mImageWidth, mImageHeight, mAdWidth, mAdSlotWidth, mAdViewWidth, commentLoginEnabled);
        holder.feedAdapter.gifTitle.setText(mArticle.mTitle);//set title

        ViewUtils.setVisibility(holder.feedAdapter.gifTitle, StringUtils.isEmpty(mArticle.mTitle) ? View.GONE : View.VISIBLE);
        holder.feedAdapter.bindSubscribeViews(rootView);
        // subscribe click
        holder.feedAdapter.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewHolder == null || mViewHolder.feedAdapter == null || mViewHolder.feedAdapter.detailData == null) {
                    return;
                }

                DetailModel detailModel = mViewHolder.feedAdapter.detailData;
                final SubscribeItem item = detailModel.subscribeInfo;
                if (item == null) {
                    return;
                }
                getStatParam(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        MyProfileChecker.getInstance().openProfile(mContext, item.getUserId(), item.getAvatarUrl(), item.getName(), "detail_page_source", "detail", mEventParamHelper);
                    }
                });
            }
        });

        // A 350 ms throttle keeps a double tap from toggling the like twice.
        ThrottledClickListener digListener = new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                if (mViewHolder == null || mViewHolder.feedAdapter == null) {
                    return;
                }
                if (v == mViewHolder.feedAdapter.digView) {//点赞按钮
                    mEventParamHelper.putString("like_by", "click_button");
                    if (mDiggHelper.toggleDigg(true, false)) {
                        doDigg("detail");
                        getDetailHost().onArticleUpdated(mArticle);
                    }
                }
            }
        };
        holder.feedAdapter.digView.setOnClickListener(digListener);
        mDiggHelper.bindViews(holder.feedAdapter.digView, null, rootView);
        // Initial like and favorite state comes from the article; a zero like count shows the
        // empty-like string instead of 0.
        holder.feedAdapter.digView.setSelected(mArticle.mUserDigg);
        holder.feedAdapter.digView.setText(mArticle.mDiggCount > 0 ? ArticleUtils.formatCount(mContext, mArticle.mDiggCount) : mContext.getString(com.ss.android.R.string.action_forall_digg_empty));
        holder.feedAdapter.favorView.setSelected(mArticle.mUserRepin);
        holder.feedAdapter.favorView.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                // The selected state flips at once; toggleRepin then posts a DetailFlag that
                // onFavorClick uses to set it from the article's new state.
                v.setSelected(!v.isSelected());
                toggleRepin("detail");
            }
        });
        // The bottom comment space opens the editor only when the head entry is disabled.
        if (!commentLoginEnabled && holder.feedAdapter.commentBottomSpace != null) {
            View.OnClickListener shareListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logEvent(new ArticleEvents.ArticleCommentWriteownClickEvent(mEventParamHelper), null, null, true);
                    openCommentEditor("article_bottom");
                }
            };
            holder.feedAdapter.commentBottomSpace.setOnClickListener(shareListener);
        }

        if (holder.feedAdapter.commentHeadEntry != null) {
            holder.feedAdapter.commentHeadEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCommentEditor("comment_list_top");
                }
            });
        }

        //GIF 头部视图
        holder.listView.addHeaderView(detailGifCommonHeader, null, false);
        holder.listView.addHeaderView(actionHeader, null, false);
        holder.listView.addHeaderView(infoHeader, null, false);
        holder.listView.setAdapter(holder.commentManager);
        // setNestedScrollingEnabled exists only from Lollipop, and it follows the host's title-bar
        // auto-fold setting.
        if (getDetailHost() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.listView.setNestedScrollingEnabled(getDetailHost().isTitleBarAutoFold());
        }
        // This manager is replaced by refreshArticleInfo on a forced refresh.
        mCommentHelper = new CommentListManager(mContext, mArticle, holder.commentManager,
                holder.adapter, holder.feedAdapter.commentBottomSpace);
        holder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The holder is read back from the root view tag set earlier, so callbacks after the
            // root is gone do nothing.
            private ListStateHelper currentHolder(AbsListView view) {
                if (mRootView == null) {
                    return null;
                }
                ListStateHelper holder = null;
                Object tag = mRootView.getTag();
                if (tag instanceof ListStateHelper) {
                    holder = (ListStateHelper) tag;
                }
                return holder;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (DisplaySettings.getInstance().detailTitleBarAutoFold.isEnabled()) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        DetailView detailView = getDetailHost();
                        if (detailView != null) {
                            detailView.onListIdle();
                        }
                    }
                }
                ListStateHelper holder = currentHolder(view);
                if (holder == null) {
                    return;
                }
                // Re-enables the comment adapter that scrollToPosition disabled once the user
                // scrolls.
                if (!holder.commentManager.enabled) {
                    holder.commentManager.enabled = true;
                }
                mCommentPresenter.getTracker().scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListStateHelper holder = currentHolder(view);
                if (holder == null) {
                    return;
                }
                mCommentPresenter.getTracker().scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Each scroll updates read time, related-item visibility stays and top/bottom ad
                // visibility.
                trackPushStayHolder(holder);
                updateVisibleComments(holder);
                checkDetailVisibility(holder);
                // More comments load only when the last row is visible; example: first 10, visible
                // 5, total 15 passes because 15 is not below 15.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // if only a list header view and a footer view, don't load more
                    if (totalItemCount <= (listView.getHeaderViewsCount() + listView.getFooterViewsCount())) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    return;
                }
                if (mCommentHelper == null || !mCommentHelper.hasMore()) {
                    return;
                }
                if (mCommentHelper.isLoading()) {
                    return;
                }
                loadMoreComments();
            }
        });
        DetailActionHelper.setItemClickListener(holder.feedAdapter.likeShareLayout, mTagClickListener);
        mViewHolder = holder;
    }

    /**
     * Skipped when the list is missing or gone.
     */
    void scrollToTop() {
        if (mViewHolder == null || mViewHolder.listView == null || mViewHolder.listView.getVisibility() == View.GONE) {
            return;
        }
        mViewHolder.listView.setSelection(0);
    }

    /**
     * Clears loaded flags and comments before rebinding, so stay timing and comment state start
     * from the new article.
     */
    private void bindArticleView() {
        if (mViewHolder == null) {
            return;
        }
        ListStateHelper holder = mViewHolder;
        holder.infoLoaded = false;
        holder.loaded = false;
        holder.commentManager.setComments((CommentListData) null);
        holder.commentManager.notifyDataSetChanged();
        Article article = mArticle;
        long groupId = argGroupId;
        holder.feedAdapter.bindArticle(article);
        updateDetailViews(holder, article, article != null ? article.mGroupId : groupId, false, false);
        setListVisibility(holder, false);
        updateToolbarVisibility();
    }

    public int getArticleType() {
        Article article = getArticle();
        return article == null ? 0 : article.getArticleType();
    }

    /**
     * Ids from the article override the passed group id. A deleted article with a host is handed
     * to the host and nothing else is bound; without a host binding continues.
     */
    void updateDetailViews(final ListStateHelper holder, final Article article, long groupId, boolean reset, boolean refresh) {
        if (holder == null) {
            return;
        }
        long itemId = 0;
        int aggrType = 0;
        if (article != null) {
            groupId = article.mGroupId;
            itemId = article.mItemId;
            aggrType = article.mAggrType;
        }

        DetailView detailView = getDetailHost();
        if (article != null && article.mDeleted) {
            if (detailView != null) {
                detailView.onArticleDeleted();
                return;
            }
        } else {
            bindViewsForArticle(holder, article);
        }

        // Once bound, the article is marked read when its read timestamp is within the last 60 s,
        // and the stay timer starts if it is not running.
        if (holder.loaded) {
            long now = System.currentTimeMillis();
            if (article != null && now - article.mReadTimestamp < 60000L) {

                markArticleRead(article);
            }
            if (mStayStartTime <= 0) {
                mStayStartTime = now;
                mItemIdInfo = new ItemIdInfo(groupId, itemId, aggrType);
            }
        }
        holder.feedAdapter.bindArticle(article);
        refreshArticleInfo(article, false);

        loadCommentsIfNeeded(article);
        sendBottomBarStay(groupId);
    }

    private void sendBottomBarStay(long groupId) {
        DetailView detailView = getDetailHost();
        if (detailView != null && detailView.getDetailInfo() != null && detailView.getDetailInfo().groupId == groupId) {
            ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
            logPbEvent.combineEvent(getSourceParam(), getStatParam(true), buildSourceParam());
            logPbEvent.combineJsonObject(mLogExtra);
        }
    }

    /**
     * Access-ordered LinkedHashMap, so get and put move an entry to the end and removeEldestEntry
     * drops the least recently used once size exceeds the maximum; with 8, a ninth distinct put
     * evicts one. A non-positive maximum is rejected.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialSize) {
            super(initialSize, 0.75f, true);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            return size() > mMaxSize;
        }
    }

    /**
     * A cached entry younger than 10 minutes is applied directly; otherwise a load starts when
     * online. Offline with no usable entry the cached value, possibly null, is applied, and null
     * makes applyArticleInfo show the error view.
     */
    void refreshArticleInfo(Article article, boolean forceRefresh) {
        if (article != null) {
            DetailModel cached = mInfoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            boolean cacheValid = cached != null && (now - cached.fetchTime <= 600000L);
            boolean shouldLoad = !cacheValid;
            if (shouldLoad && NetworkUtils.isNetworkAvailable(mContext)) {
                // The loader message is apn for notification launches and the detail_source string
                // otherwise.
                mInfoLoader.load(article.getItemKey(), article,
                        fromNotification ? "apn" : detailSource, null);
            } else {
                applyArticleInfo(cached, article);
            }
        }
        // A forced refresh rebuilds the comment manager with its footer hidden and reloads
        // comments; it expects mViewHolder to be set.
        if (forceRefresh) {
            if (mViewHolder.commentManager != null) {
                mCommentHelper = new CommentListManager(mContext, article, mViewHolder.commentManager, mViewHolder.adapter, mViewHolder.feedAdapter.commentBottomSpace);
                mCommentHelper.setShowFooter(false);
            }
            loadCommentsIfNeeded(article);
        }
    }

    /**
     * The timestamp is set on the article and persisted through the article cache.
     */
    void markArticleRead(Article article) {
        if (article == null) {
            return;
        }
        article.mReadTimestamp = System.currentTimeMillis();
        ArticleCache cache = ArticleCache.getInstance(mContext);
        if (cache == null) {
            return;
        }

        cache.saveReadTimestamp(article);
    }

    /**
     * The loaded value goes to applyArticleInfo, which ignores it if the page has moved to another
     * article.
     */
    ArticleInfoLoader.Callback<String, Article, String, Void, DetailModel> mInfoCallback = new ArticleInfoLoader.Callback<String, Article, String, Void, DetailModel>() {
        @Override
        public DetailModel loadInBackground(String key, Article article, String message) {
            return loadArticleInfo(key, article, message);
        }

        @Override
        public void onLoaded(String key, Article article, String message, Void result, DetailModel value) {
            applyArticleInfo(value, article);
        }
    };

    /**
     * Any failure returns null, which applyArticleInfo turns into the error view.
     */
    DetailModel loadArticleInfo(String key, Article article, String message) {
        if (article == null) {
            return null;
        }

        String category = mCategory;
        try {
            long groupId = mGroupId;
            return ArticleQueryThread.loadDetailModel(mArticleCache, article, groupId, category, 0, message, null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Empty content or a missing holder or article ignores the post. A top-level comment is added,
     * counted, hides the empty-comment space and scrolls to the comments; a reply is inserted
     * under mReplyComment without scrolling.
     */
    @Override
    public void onCommentPosted(CommentItem item) {
        if (isFinishingOrDetached()) {
            return;
        }
        ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        Article article = mArticle;
        if (article == null) {
            return;
        }
        if (item == null) {
            return;
        }
        if (StringUtils.isEmpty(item.mContent)) {
            return;
        }
        if (mReplyComment == null) {
            mCommentHelper.addComment(item);
            article.mCommentCount++;
            holder.feedAdapter.setCommentSpaceVisible(false);
            updateDetailHost(article);
            scrollToPosition(true, 1, true);
        } else {
            mCommentHelper.insertReply(mReplyComment, item);
            article.mCommentCount++;
            holder.feedAdapter.setCommentSpaceVisible(false);
            updateDetailHost(article);
        }
        mReplyComment = null;
    }

    /**
     * Shows the platform login dialog through the comment presenter while attached.
     */
    @Override
    public void onLoginRequired() {
        if (!isAdded()) {
            return;
        }

        if (mActionHelper != null) {
            mActionHelper.showPlatformDialog();
        }
    }

    /**
     * Merges freshly loaded or cached detail info into the current Article and rebinds the
     * headers; results for another article are dropped and a null result shows the error view.
     */
    void applyArticleInfo(DetailModel info, Article article) {
        if (isFinishingOrDetached()) {
            return;
        }
        if (article == null || article != mArticle) {
            // Detail has changed
            return;
        }
        if (info == null) {
            if (Logger.isDebugMode()) {
                ToastUtils.showText("load info failed: " + article.mGroupId, Toast.LENGTH_SHORT);
            }
            if (mViewHolder != null) {
                mViewHolder.showError();
            }
            return;
        }
        if (Logger.isDebugMode()) {
            Logger.debug("DetailActivity", "onArticleInfoLoaded " + info.groupId);
        }
        if (mViewHolder != null) {
            mViewHolder.updateState(false);
        }

        DetailView detailView = getDetailHost();
        // Fetch time is stamped here when a loaded info is first delivered; a cache hit from
        // refreshArticleInfo keeps its time, so the 10 minute validity window is not restarted.
        if (mInfoCache.get(info.groupId) != info) {
            info.fetchTime = System.currentTimeMillis();
        }
        mInfoCache.put(info.groupId, info);
        //update bottom
        ListStateHelper holder = mViewHolder;
        // Counts changed fields; each stat is copied only when the incoming value is non-negative
        // (strings non-empty) and differs. Example: likes 10 to 12 plus a ban-flag flip give 2, so
        // stats are saved.
        int modCount = 0;
        if (info.diggCount >= 0 && article.mDiggCount != info.diggCount) {
            article.mDiggCount = info.diggCount;
            modCount++;
        }
        if (info.buryCount >= 0 && article.mBuryCount != info.buryCount) {
            article.mBuryCount = info.buryCount;
            modCount++;
        }
        if (info.favorState >= 0 && article.mViewCount != info.favorState) {
            article.mViewCount = info.favorState;
            modCount++;
        } else {
            // Fields that were not applied are cleared in the info (favorState -1, strings null),
            // so the saved stats carry only changed values.
            info.favorState = -1;
        }
        if (info.shareCount >= 0 && article.mRecommendCount != info.shareCount) {
            article.mRecommendCount = info.shareCount;
            modCount++;
        }
        if (info.commentTotal >= 0 && article.mReadCount != info.commentTotal) {
            article.mReadCount = info.commentTotal;
            modCount++;
        }
        if (info.adType >= 0 && article.mLikeCount != info.adType) {
            article.mLikeCount = info.adType;
            modCount++;
        }
        if (article.mUserDigg != info.isVideo) {
            article.mUserDigg = info.isVideo;
            modCount++;
        }
        if (article.mUserBury != info.isDeleted) {
            article.mUserBury = info.isDeleted;
            modCount++;
        }
        if (!StringUtils.isEmpty(info.shareTitle)
                && !info.shareTitle.equals(article.mShareUrl)) {
            article.mShareUrl = info.shareTitle;
            modCount++;
        } else {
            info.shareTitle = null;
        }
        if (!StringUtils.isEmpty(info.shareUrlText)
                && !info.shareUrlText.equals(article.mDisplayUrl)) {
            article.mDisplayUrl = info.shareUrlText;
            modCount++;
        } else {
            info.shareUrlText = null;
        }
        if (!StringUtils.isEmpty(info.shareDesc)
                && !info.shareDesc.equals(article.mDisplayTitle)) {
            article.mDisplayTitle = info.shareDesc;
            modCount++;
        } else {
            info.shareDesc = null;
        }

        // When info.isDigged is set the article is treated as deleted with zero comments, and its
        // stats are not saved.
        if (info.isDigged) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }
        if (info.hasError && !article.mBanComment) {
            article.mBanComment = true;
            modCount++;
        }
        if (!info.hasError && article.mBanComment) {
            article.mBanComment = false;
            modCount++;
        }
        // A changed page number becomes the toolbar style and re-runs updateToolbarVisibility,
        // which shows or hides the comment section by article type.
        if (info.pageNumber != article.mToolbarStyle) {
            article.mToolbarStyle = info.pageNumber;
            updateToolbarVisibility();
            modCount++;
        }
        if (modCount != 0 && !info.isDigged) {
            ArticleCache.getInstance(mContext).saveArticleStats(info);
        }
        updateDetailHost(article);
        if (holder != null && mArticle == article) {
            // A deleted article hides the cover, clears related items and the comment space, and
            // hands off to the host without binding details.
            if (article.mDeleted) {
                hideCoverAndPadding(holder);
                info.relatedItems.clear();
                holder.feedAdapter.setCommentSpaceVisible(false);
                if (detailView != null) {
                    detailView.onArticleDeleted();
                }
                return;
            }
            // Binds details, ads and subscribe info, and keeps the related list for
            // saveCommentFeed.
            holder.feedAdapter.bindDetail(info, mRelatedClickListener, this);
            holder.feedAdapter.refreshAds();
            holder.feedAdapter.bindSubscribeInfo(info.subscribeInfo);
            setRelatedItems(info);
            if (detailView != null) {
                detailView.onPageFinished();
            }
        }
        // The comment adapter and like helper get the updated article and parameters after each
        // applied info.
        mViewHolder.commentManager.setArticle(mArticle);
        mViewHolder.commentManager.setEventParams(buildViewParam());
        mDiggHelper.setArticle(article);
        mDiggHelper.setDetailState(info);
    }

    /**
     * Type 0 shows the bottom and comment sections and loads comments if they are still needed;
     * type 1 keeps the bottom but hides and clears comments; type 2 hides both. The host always
     * gets the article afterwards.
     */
    private void updateToolbarVisibility() {
        if (getArticle() == null) {
            return;
        }
        if (mViewHolder == null) {
            return;
        }

        switch (getArticleType()) {
            case 0:
                mViewHolder.feedAdapter.setBottomContentsVisibility(View.VISIBLE);
                mViewHolder.feedAdapter.setCommentContentsVisibility(View.VISIBLE);
                if (!mCommentHelper.isLoading() && mCommentHelper.needsLoad()) {
                    loadCommentsIfNeeded(mArticle);
                }
                break;
            case 1:
                mViewHolder.adapter.hide();
                mViewHolder.feedAdapter.setBottomContentsVisibility(View.VISIBLE);
                mViewHolder.feedAdapter.setCommentContentsVisibility(View.GONE);
                mViewHolder.commentManager.setComments((CommentListData) null);
                mViewHolder.commentManager.notifyDataSetChanged();
                break;
            case 2:
                mViewHolder.feedAdapter.setBottomContentsVisibility(View.GONE);
                mViewHolder.feedAdapter.setCommentContentsVisibility(View.GONE);
                mViewHolder.adapter.hide();
                mViewHolder.commentManager.setComments((CommentListData) null);
                mViewHolder.commentManager.notifyDataSetChanged();
                break;
            default:
                break;
        }
        DetailView detailView = getDetailHost();
        if (detailView != null) {
            detailView.onArticleUpdated(getArticle());
        }
    }

    /**
     * Types 1 and 2 have no comment list, so comment loads are skipped.
     */
    private boolean isCommentMode() {
        int articleType = getArticleType();
        return articleType == 1 || articleType == 2;
    }

    /**
     * An empty related list keeps the previous items instead of clearing them.
     */
    private void setRelatedItems(DetailModel info) {
        if (info == null || info.relatedItems.isEmpty()) {
            return;
        }
        mRelatedItems.clear();
        mRelatedItems.addAll(info.relatedItems);
    }

    /**
     * Each related item becomes one CellRef: an article cell, an ad placeholder of type 5, or null
     * for neither, so list indexes stay aligned with related positions. The state is saved under
     * the article's item key with the clicked position as offset.
     */
    private String saveCommentFeed(int position) {
        if (mArticle == null || mRelatedItems.isEmpty() || position < 0) {
            return null;
        }
        String category = mArticle.getItemKey();
        List<CellRef> articleElements = new ArrayList<CellRef>();
        for (RelatedItem item : mRelatedItems) {
            CellRef articleElement = null;
            if (item.hasArticle()) {
                articleElement = new CellRef("", "", 0L, item.article);
            } else if (item.hasAd()) {
                articleElement = new CellRef(5, "", "", 0L);
            }
            articleElements.add(articleElement);
        }
        FeedState state = new FeedState();
        state.articles = articleElements;
        state.offset = position;
        mAppSettings.saveFeedState(state, 3, category);
        return category;
    }

    /**
     * Shows loading in the footer, subscribes a fresh observer to the next comment page, then tags
     * the visible rows.
     */
    private void loadMoreComments() {
        final ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        if (isCommentMode()) {
            return;
        }
        if (mArticle == null) {
            holder.adapter.hide();
            return;
        }
        holder.adapter.showLoading();
        mCommentHelper.loadComments().subscribe(getCommentObserver());
        reportVisibleComments();
    }

    /**
     * Tags every attached child with item_reuse_tag set to TRUE.
     */
    public void reportVisibleComments() {
        if (mViewHolder == null) {
            return;
        }
        if (mViewHolder.listView == null) {
            return;
        }

        final int childCount = mViewHolder.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            mViewHolder.listView.getChildAt(i).setTag(com.ss.android.article.pagenewark.R.id.item_reuse_tag, Boolean.TRUE);
        }
    }

    /**
     * While the page is visible and the cover height is known, logs one natant stay event per
     * holder and opens a read interval; otherwise it closes an open interval into mTotalStayTime.
     */
    private void trackPushStayHolder(ListStateHelper holder) {
        if (holder == null || holder.feedAdapter == null) {
            return;
        }
        if (mArticle == null) {
            return;
        }

        if (mVideoHeight > 0 && isPageVisible()) {
            if (!holder.natantStayReported) {
                holder.natantStayReported = true;
                logEvent(new ArticleEvents.ArticleDetailNatantStayEvent(), null, null, true);
            }
            if (mReadStartTime <= 0) {
                mReadStartTime = System.currentTimeMillis();
            }
        } else if (mReadStartTime > 0) {
            mTotalStayTime += System.currentTimeMillis() - mReadStartTime;
            mReadStartTime = 0;
        }
    }

    @Override
    public long getGroupId() {
        return mGroupId;
    }

    /**
     * Reacts only to this article's media id, and reads the follow state from SubscribeManager
     * rather than the isSubscribed argument.
     */
    @Override
    public void onSubscribeChanged(long mediaId, boolean isSubscribed) {

        ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        DetailModel info = holder.feedAdapter.detailData;
        if (info == null || info.subscribeInfo == null) {
            return;
        }
        if (mArticle != null && mArticle.mMediaId == mediaId) {
            info.isFollowing = SubscribeManager.getInstance().isSubscribed(info.subscribeInfo.getMediaId());
            mArticle.mUserSubscription = info.isFollowing ? 1 : 0;
        }
    }

    /**
     * Computes where the fitted image sits on screen so the viewer opens from it. Example: a
     * 1080x720 view (ratio 1.5) with a 2.0 image gives 1080x540, offset 90 px down, then moved by
     * the view's screen position.
     */
    private void openLargeImage(View relatePictureIcon, ImageInfo image) {
        if (largeImageView != null && largeImageView.getDrawable() != null) {
            View imageView = largeImageView;
            imageUrl = ImageInfo.getUrlFromImageInfo(image, false);

            int[] mPos = new int[2];
            largeImageView.getLocationOnScreen(mPos);
            int imageWidth;
            int imageHeight;
            Drawable drawable = largeImageView.getDrawable();
            float imgAspectRatio;//宽高比
            if (drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
                imgAspectRatio = ((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight());
            } else {
                // Falls back to the image metadata ratio when the drawable reports no intrinsic
                // size.
                imgAspectRatio = (float) image.mWidth / (float) image.mHeight;
            }

            if (imgAspectRatio > ((float) (imageView.getWidth())) / ((float) (imageView.getHeight()))) {
                imageWidth = imageView.getWidth();
                imageHeight = (int) (imageWidth / imgAspectRatio);
            } else {
                imageHeight = imageView.getHeight();
                imageWidth = (int) (imageHeight * imgAspectRatio);
            }

            mImageRect.set(0, 0, imageWidth, imageHeight);
            mImageRect.offset((imageView.getWidth() - imageWidth) >> 1,
                    (imageView.getHeight() - imageHeight) >> 1);
            mImageRect.offset(mPos[0], mPos[1]);
        }

        List<ImageInfo> mImageList = new ArrayList<>(1);
        mImageList.add(image);

        showLargeImages(mImageList, 0);
    }

    /**
     * Ignored once the fragment is finishing or detached.
     */
    public void showLargeImages(List<ImageInfo> dataList, int curIndex) {
        if (isFinishingOrDetached()) {
            return;
        }
        LargeImageFragment fragment = LargeImageFragment.newInstance(dataList,
                null, curIndex);
        fragment.setListener(this);
        fragment.show3(this.getActivity(), getFragmentManager(), imageUrl, mImageRect, true, true);
    }

    /**
     * Only with the comment head entry enabled and an avatar view; a successful change loads the
     * user's avatar or, when logged out, the placeholder.
     */
    @Override
    public void onLoginStateChanged(boolean success, int platform) {
        if (commentLoginEnabled && mViewHolder != null && mViewHolder.feedAdapter != null && mViewHolder.feedAdapter.commentAvatar != null) {
            if (success) {
                if (AccountManager2.getInstance().isLoggedIn()) {
                    GlideImageLoader.loadCircleAvatar(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                            mViewHolder.feedAdapter.commentAvatar, com.ss.android.media.R.drawable.headportrait_loading);
                } else {
                    GlideImageLoader.loadCircleResource(getContext(),
                            Integer.valueOf(com.ss.android.media.R.drawable.headportrait_loading), mViewHolder.feedAdapter.commentAvatar);
                }
            }
        }
    }

    @Override
    public void onShareClick() {
        performAction(EventHelper.ShareTargets.DETAIL_IMAGE_IMMERSIVE);
    }

    @Override
    public void onChannelShare(DetailActionData data, DetailActionInfo info) {
        performAction(data.getPlatformId(), info);
    }

    /**
     * Tracks visibility of the related-article views and turns changes into stay records; ads
     * among them report a show each time they are on screen.
     */
    private void updateVisibleComments(ListStateHelper holder) {
        if (mArticle == null) {
            return;
        }
        if (mInfoCache == null) {
            return;
        }
        DetailModel detailState = mInfoCache.get(mArticle.mGroupId);
        if (detailState == null) {
            return;
        }
        DetailView container = getDetailHost();
        if (container == null) {
            return;
        }

        try {
            final int childCount = holder.feedAdapter.relatedNews.getChildCount();
            int[] pos = new int[2];
            for (int i = 0; i < childCount; i++) {
                int[] padding = container.getTitlebarLocation();
                int topY = padding[1] + padding[2];
                int bottomY = container.getToolbarLocation()[1];

                View childView = holder.feedAdapter.relatedNews.getChildAt(i);
                childView.getLocationOnScreen(pos);
                // Child i is matched to related item i; any failure, such as a count mismatch,
                // ends the pass for the remaining children.
                RelatedItem item = detailState.relatedItems.get(i);
                // A child counts as visible when its top is above the toolbar and its bottom below
                // the title bar; example: title bottom 200 and height 300 make top 0 visible since
                // 0 > -100.
                boolean isVisible = pos[1] < bottomY && pos[1] > topY - childView.getHeight();
                if (item.hasArticle()) {
                    String impressionId = item.article.getImpressionKey();
                    registerVisibility(impressionId, false);
                    if (!StringUtils.isEmpty(impressionId)) {
                        if (isVisible != mVisibilityMap.get(impressionId).booleanValue()) {
                            mVisibilityMap.remove(impressionId);
                            mVisibilityMap.put(impressionId, isVisible);
                            updateStayRecord(impressionId, childView.getTag(), isVisible);
                        }
                    }
                } else if (isVisible && item.hasAd()) {
                    if (childView instanceof CommonAdView) {
                        CommonAdView adView = (CommonAdView) childView;
                        adView.checkVisible();
                        adView.reportShow();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    //获取GIF头部内容显示事件
    private void checkDetailVisibility(ListStateHelper holder) {
        if (holder.feedAdapter == null) {
            return;
        }
        DetailView container = getDetailHost();
        if (container == null) {
            return;
        }
        int[] padding = container.getTitlebarLocation();
        int topY = padding[1] + padding[2];//顶端
        int bottomY = container.getToolbarLocation()[1];//底部

        DetailViewHolder view = holder.feedAdapter;

        View detailView = holder.feedAdapter.topAdView;
        int[] pos = new int[2];
        detailView.getLocationOnScreen(pos);
        // Example: title bottom 200, toolbar top 1800, view top 1700 and height 300 give 1700 <
        // 1800 and 2000 > 200, so it is visible.
        boolean isVisible = pos[1] < bottomY && pos[1] + detailView.getHeight() > topY;
        if (isVisible && detailView.getHeight() > 0) {
            view.topAdView.onVisible();
            view.topAdView.reportShow();
        }

        View gifWholeItemView = view.bottomAdView;
        gifWholeItemView.getLocationOnScreen(pos);
        isVisible = pos[1] < bottomY && pos[1] + gifWholeItemView.getHeight() > topY;
        if (isVisible && gifWholeItemView.getHeight() > 0) {
            view.bottomAdView.onVisible();
            view.bottomAdView.reportShow();
        }
    }

    /**
     * Becoming visible opens an interval, creating the record with its view tag on first sight;
     * becoming hidden closes it into total and max. Hiding an item without a record does nothing.
     */
    private void updateStayRecord(String impressionId, Object tag, boolean visibility) {
        if (visibility) {//能看见
            if (mStayRecords.containsKey(impressionId)) {
                StayRecord stay = mStayRecords.get(impressionId);
                stay.startTime = System.currentTimeMillis();
            } else {
                StayRecord stay = new StayRecord();
                stay.startTime = System.currentTimeMillis();
                stay.totalDuration = 0;
                stay.tag = tag;
                mStayRecords.put(impressionId, stay);
            }
        } else {//不能看见
            if (mStayRecords.containsKey(impressionId)) {
                StayRecord stay = mStayRecords.get(impressionId);
                stay.totalDuration += System.currentTimeMillis() - stay.startTime;
                stay.maxDuration = Math.max(stay.maxDuration, System.currentTimeMillis() - stay.startTime);
                stay.startTime = 0;
            }
        }
    }

    /**
     * Seeds unknown keys only, so a known item's state is never overwritten here; empty keys are
     * ignored.
     */
    private void registerVisibility(String impressionId, boolean visibility) {
        if (TextUtils.isEmpty(impressionId)) {
            return;
        }
        if (!mVisibilityMap.containsKey(impressionId)) {
            mVisibilityMap.put(impressionId, visibility);
        }
    }

    /**
     * A new subscriber per load. A failed response marks the manager as failed; a successful one
     * syncs the article comment count to the server total; completion notifies the host; errors
     * are ignored.
     */
    private rx.Subscriber<CommentListResponse2> getCommentObserver() {
        return new rx.Subscriber<CommentListResponse2>() {
            @Override
            public void onNext(final CommentListResponse2 result) {
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    return;
                } else if (mViewHolder == null) {
                    return;
                }
                if (!result.success) {
                    mCommentHelper.setLoadFailed(true);
                    return;
                }
                if (mArticle != null && mArticle.mCommentCount != result.data.totalCount) {
                    mArticle.mCommentCount = result.data.totalCount;
                    updateDetailHost(mArticle);
                }
            }

            @Override
            public void onCompleted() {
                DetailView container = getDetailHost();
                if (container != null) {
                    container.onCommentLoaded();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Starts a comment page load whenever there is an article and the page is not in comment mode.
     */
    void loadCommentsIfNeeded(Article article) {
        if (article == null) {
            return;
        }
        if (isCommentMode()) {
            return;
        }
        final rx.Subscriber<CommentListResponse2> observer = getCommentObserver();
        mCommentHelper.loadComments().subscribe(observer);
    }

    /**
     * Messages are dropped while the page is inactive, and the comment presenter handles its own
     * first; 10001 and 10002 show the report ok and report failed toasts.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isPageActive()) {
            return;
        }
        if (mActionHelper != null && mActionHelper.handleMessage(msg)) {
            return;
        }

        switch (msg.what) {
            case 10001:
                ToastUtils.showDrawableText(
                        IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostOkay),
                        com.ss.android.R.string.toast_report_ok, Toast.LENGTH_SHORT);
                break;

            case 10002:
                ToastUtils.showDrawableText(
                        IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_CommentPostFail),
                        com.ss.android.R.string.toast_report_fail, Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }

    /**
     * Target index defaults to the header count (first comment row); position 1 uses the last
     * header, position 4 uses index 2, and comment-first articles force 1 when syncing is enabled.
     */
    private void scrollToPosition(boolean deal, int position, boolean enableSyncCommentDetailScroll) {
        if (isFinishingOrDetached()) {
            return;
        }
        ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        int firstCommentIndex = holder.listView.getHeaderViewsCount();
        Article article = getArticle();
        if (article != null && article.isCommentFirst() && enableSyncCommentDetailScroll) {
            position = 1;
        }
        if (position == 1) {
            firstCommentIndex = holder.listView.getHeaderViewsCount() - 1;
        } else if (position == 4) {
            firstCommentIndex = 2;
        }
        // If the list is scrolled and the target is already on screen, position 1 jumps back to
        // the top instead; example: 3 headers give target 2, and with first visible 1 and last
        // visible 2 it becomes 0.
        if (holder.listView.getFirstVisiblePosition() > 0 && (holder.listView.getLastVisiblePosition() >= firstCommentIndex)) {
            if (position == 1) {
                firstCommentIndex = 0;
            }
        }
        final int finalTarget = firstCommentIndex;
        try {
            // Selection is posted so it runs after layout; the adapter is enabled only for targets
            // above 0.
            holder.listView.post(new Runnable() {
                @Override
                public void run() {
                    mViewHolder.commentManager.enabled = finalTarget > 0;
                    mViewHolder.listView.setSelection(finalTarget);
                }
            });
        } catch (Exception e) {}
        // This runs before the posted runnable, so the adapter stays disabled until the runnable
        // sets it from the target.
        if (holder.commentManager.enabled) {
            holder.commentManager.enabled = false;
        } else {
            resetCommentScroll();
        }
    }

    void resetCommentScroll() {
        if (isFinishingOrDetached()) {
            return;
        }
        ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        if (holder.commentManager.enabled) {
            holder.commentManager.enabled = false;
        }
    }

    /**
     * Flips the favorite locally, notifies the host and posts a DetailFlag; the count never drops
     * below 0. Favoriting passes the logged-in platforms (null when none) with action 4;
     * unfavoriting uses action 5.
     */
    public void toggleRepin(String from) {
        Article article = mArticle;
        if (article == null) {
            return;
        }
        article.mUserRepin = !article.mUserRepin;
        updateDetailHost(article);
        EventBus.getDefault().post(new DetailFlag(article.mItemId, article.mUserRepin));
        int action;

        if (article.mUserRepin) {
            ToastUtils.showDrawableText(
                    IconFontBuilder.build(getContext(), com.ss.android.media.R.style.FontIcon_DonePopup),
                    com.ss.android.R.string.action_forall_saved, Toast.LENGTH_SHORT);
            article.mRepinCount++;
            action = 4;
            FavorManager.updateFavor(true, mArticle);
            ArticleEvents.ArticleFavoriteV2Event event = new ArticleEvents.ArticleFavoriteV2Event();
            event.mViewSection = "Bottom Bar";
            logEvent(event, null, null, true);
            EventParams param = new EventParams(mEventParamHelper, getClass().getName());
            param.putString("favor_position", from);
            EventReporter.report(mContext, event.toV3(param));
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            action = 5;
            FavorManager.updateFavor(false, mArticle);
            ArticleEvents.ArticleUnfavoriteV2Event event = new ArticleEvents.ArticleUnfavoriteV2Event();
            event.mViewSection = "Bottom Bar";
            logEvent(event, null, null, true);
            EventParams param = new EventParams(mEventParamHelper, getClass().getName());
            param.putString("favor_position", from);
            EventReporter.report(mContext, event.toV3(param));
        }

        mAppSettings.setLastActionTime(System.currentTimeMillis());
        List<AccountType> platforms = userManager.getLoggedInPlatforms();
        if (article.mUserRepin) {
            mBatchAction.doAction(action, article, platforms.isEmpty() ? null : platforms);
        } else {
            mBatchAction.doAction(action, article);
        }
    }

    /**
     * The write-comment event is logged even when no article is loaded; only then does the
     * presenter open the editor with empty text and the given source.
     */
    void openCommentEditor(String source) {
        EventParams param = new EventParams(mEventParamHelper, getClass().getName());
        param.putString("comment_write_position", source);
        param.putString("comment_view_position", "comment_area");
        ArticleEvents.ArticleWriteCommentV2Event event = new ArticleEvents.ArticleWriteCommentV2Event(param);
        event.mLevel = 0;
        logEvent(event, null, null, true);
        EventReporter.report(BaseApplication.getInstance2(), event.toV3(param));

        if (getArticle() == null) {
            return;
        }
        if (mActionHelper != null) {
            mActionHelper.postComment("", source);
        }
    }

    /**
     * commentOpened keeps the article stay timer across the pause caused by the comment detail
     * screen; the flag passed is true when the comment has no replies.
     */
    @Override
    public void onShowReplies(CommentItem comment) {
        if (!isPageActive()) return;
        if (comment != null) {
            commentOpened = true;
            CommentDetailActivity.start(mContext, comment, mViewHolder.commentManager.getReplies(comment),
                    comment.mCommentCount == 0, this, this, mLogExtra, mCommentPresenter);
            ArticleEvents.ArticleCommentCellClickEvent event = new ArticleEvents.ArticleCommentCellClickEvent(mEventParamHelper);
            event.mCommentId = String.valueOf(comment.mId);
            logEvent(event, null, null, true);
        }
    }

    @Override
    public void onDelete(final CommentItem comment) {
        if (comment == null) {
            return;
        }
        if (!mAppSettings.canOperateOnUser(comment.mUserId)) {
            return;
        }
        CommentActionTracker.getInstance(mContext).showDeleteDialog(
                mContext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeComment(comment, false);
                    }
                });
    }

    /**
     * Replying inside a thread opens the root comment's detail; the event type depends on whether
     * a root was given.
     */
    @Override
    public void onReply(CommentItem comment, CommentItem rootComment) {

        commentOpened = true;
        final CommentItem target = rootComment != null ? rootComment : comment;
        CommentDetailActivity.start(mContext, target, mViewHolder.commentManager.getReplies(target),
                false, this, this, mLogExtra, mCommentPresenter);
        StatisticEvent event = rootComment == null
                ? new ArticleEvents.ArticlePostCommentV2Event(mEventParamHelper)
                : new ArticleEvents.ArticlePostCommentEvent();
        event.combineEvent(getStatParam(true), buildSourceParam(), getSourceParam());
        EventReporter.report(getContext(), event);
    }

    /**
     * Report parameters are built asynchronously, then the dialog opens and the report event is
     * sent on the main thread.
     */
    @Override
    public void onReport(final CommentItem comment, final boolean onComment) {
        final EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.combineEvent(getStatParam(true), getSourceParam(), buildSourceParam());
        eventBuilder.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                CommentReportManager instance = CommentReportManager.getInstance();
                if (instance != null) {
                    instance.setFromDetail(false);
                    instance.showCommentDialog(getActivity(), comment, jsonObject.toString(), mImageActionListener, StaticImageDetailFragment.this, mEventParamHelper);
                    instance.setEventParams(buildViewParam());
                }
                StatisticEvent event = new ArticleEvents.CommentReportEvent(onComment);
                event.combineEvent(getSourceParam(), getStatParam(true), buildSourceParam());
                event.combineJsonObject(mLogExtra);
                EventReporter.report(getContext(), event);
            }
        });
    }

    /**
     * Decrements the article comment count and shows the empty space at 0 or below; the delete is
     * tracked unless the caller says the comment was already deleted.
     */
    private void removeComment(CommentItem comment, boolean deleted) {
        if (comment == null) {
            return;
        }
        if (mViewHolder == null) {
            return;
        }
        mCommentHelper.removeComment(comment);

        Article article = getArticle();
        if (article != null) {
            article.mCommentCount--;
            if (mViewHolder != null) {
                if (article.mCommentCount <= 0) {
                    mViewHolder.feedAdapter.setCommentSpaceVisible(true);
                }
            }
        }
        DetailView daoDetail = getDetailHost();
        if (daoDetail != null) {
            daoDetail.onArticleUpdated(article);
        }
        if (!deleted) {
            CommentActionTracker.getInstance(mContext).trackDelete(comment.mId);
        }
    }

    /**
     * Records each pending impression state with a non-negative index and an item that has params.
     */
    void reportStayRecordsPending() {
        for (Map.Entry<String, ImpressionState> entry : mImpressionStates.entrySet()) {
            ImpressionState impressionState = entry.getValue();
            if (impressionState != null && impressionState.index >= 0) {
                ImpressionItem impressionItem = impressionState.item;
                if (impressionItem != null && impressionItem.params != null) {
                    ImpressionManager.getInstance().record(impressionItem.params, impressionItem.data);
                }
            }
        }
    }

    public void sendImpressions() {
        if (!isPageActive()) {
            return;
        }
        performAction(EventHelper.ShareTargets.TOOL_BAR_VIEW);
    }

    /**
     * Shows the share menu with log_extra attached and logs which menu section and type were
     * opened.
     */
    private  void performAction(DetailActionInfo detailActionInfo) {
        Article article = getArticle();
        if (mShareHelper != null && article != null) {
            mShareHelper.setShareExtraJson(mLogExtra);
            mShareHelper.showActionMenu(article, detailActionInfo);
            ArticleEvents.ArticleMenuClickEvent articleMenuClickEvent = new ArticleEvents.ArticleMenuClickEvent();
            articleMenuClickEvent.mViewSection = detailActionInfo.viewSection;
            articleMenuClickEvent.applyShareMenuType(detailActionInfo.menuType);
            logEvent(articleMenuClickEvent, null, null, true);
        }
    }

    /**
     * Uses the article bound to the feed adapter; setting action_position here affects later share
     * parameters.
     */
    private void doDigg(String fromSource) {
        ListStateHelper holder = mViewHolder;
        if (holder == null) {
            return;
        }
        Article article = holder.feedAdapter.article;
        if (article == null) {
            return;
        }
        mEventParamHelper.putString("action_position", fromSource);
        LikedHelper.updateLikeState(article.mUserDigg, article);
        if (article.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event event = new ArticleEvents.ArticleDiggV2Event();
            event.likeBy = mEventParamHelper.getString("like_by", "");
            logEvent(event, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(mEventParamHelper));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event event = new ArticleEvents.ArticleCancelDiggV2Event();
            logEvent(event, null, null, true);
            EventReporter.report(BaseApplication.getInstance2(), event.toV3(mEventParamHelper));
        }
        // Type 0 with this class as source lets other screens refresh their like views while
        // updateNatantItem ignores the echo.
        EventBus.getDefault().post(new DigEvent(0, article.mUserDigg ? 1 : 2, StaticImageDetailFragment.class.getName()));
    }

    /**
     * Footer callbacks: the comment tip opens the editor, more loads the next page when possible,
     * and retry also reloads the article.
     */
    private class BottomBarHolder extends FeedStateController {
        BottomBarHolder(View view) {
            super(view);
        }

        @Override
        protected void onCommentTipClick() {
            logEvent(new ArticleEvents.ArticleCommentFirstoneClickEvent(mEventParamHelper), null, null, true);
            openCommentEditor("article_bottom");
        }

        @Override
        protected void onMoreClick() {
            if (mCommentHelper == null || !mCommentHelper.hasMore()) {
                return;
            }
            if (mCommentHelper.isLoading()) {
                return;
            }

            loadMoreComments();
        }

        @Override
        protected void onRetryClick() {
            super.onRetryClick();
            reloadArticle();
        }
    }


    /**
     * The cover container gets mVideoHeight, or a square of screen width when that is unknown,
     * plus a fitted image view and a centered placeholder that is hidden once Glide delivers the
     * image and stays on failure.
     */
    private void bindLargeImage(final Article article) {
        if (article != null && mViewHolder != null) {
            String imageUrl = ImageInfo.getUrlFromImageInfo(article.mLargeImage, false);
            if (!TextUtils.isEmpty(imageUrl)) {
                mViewHolder.feedAdapter.gifViewHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mVideoHeight > 0 ? mVideoHeight : mScreenWidth));
                mViewHolder.feedAdapter.gifViewHolder.setBackgroundResource(com.ss.android.media.R.color.image_loading_bg);
                mViewHolder.feedAdapter.gifViewHolder.setOnClickListener(new View.OnClickListener() {//大图片设置
                    @Override
                    public void onClick(View view) {
                        openLargeImage(view, article.mLargeImage);//展示大图片
                    }
                });
                final FrameLayout artContainer = (FrameLayout) mViewHolder.feedAdapter.gifViewHolder;
                SSImageView imageView = new SSImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                artContainer.addView(imageView);
                largeImageView = imageView;

                final SSImageView loadingImageView = new SSImageView(getContext());
                FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLP.gravity = Gravity.CENTER;
                loadingImageView.setLayoutParams(frameLP);
                loadingImageView.setImageResource(com.ss.android.article.pagenewark.R.drawable.image_bg);
                loadingImageView.setScaleType(ImageView.ScaleType.CENTER);
                artContainer.addView(loadingImageView);

                // No image request is made once the activity is invalid; the views added above
                // remain.
                if (ActivityRouter.isActivityInvalid((Object) mContext)) {
                    return;
                }
                GlideImageLoader.GlideLoadCallback glideLoadCallback = new GlideImageLoader.GlideLoadCallback() {
                    @Override
                    public void onResourceReady(int naturalWidth, int naturalHeight) {
                        ViewUtils.setVisibility(loadingImageView, View.GONE);
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                };
                GlideImageLoader.loadImage(mContext, ImageInfoConverter.convert(article.mLargeImage),
                        largeImageView, 0, glideLoadCallback);

            } else {
                // Without a cover URL the cover container is hidden.
                ViewUtils.setVisibility(mViewHolder.feedAdapter.gifViewHolder, View.GONE);
            }
        }
    }

    /**
     * Marks the holder loaded, which lets stay timing start, scrolls to the top after layout,
     * binds the cover and dismisses the host's loading view; an inactive page leaves loaded false.
     */
    private void bindViewsForArticle(ListStateHelper holder, Article article) {
        if (holder == null) {
            return;
        }

        if (!isPageActive()) {
            return;
        }
        holder.loaded = true;
        holder.listView.post(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
            }
        });

        bindLargeImage(mArticle);
        DetailView detailView = getDetailHost();
        if (detailView != null) {
            detailView.onDismissLoadingView();
        }
    }

    /**
     * Top padding equal to the status bar height replaces the hidden cover.
     */
    private void hideCoverAndPadding(ListStateHelper holder) {
        if (holder == null) {
            return;
        }

        ViewUtils.setVisibility(holder.feedAdapter.gifViewHolder, View.GONE);
        holder.listView.setPadding(0, ViewUtils.getStatusBarHeight(mContext), 0, 0);
    }

    /**
     * Example: screen 1080 with 640x360 video gives 1080*360/640 = 607. Without video size the
     * large image ratio is used, else the raw video height, which can be 0.
     */
    private void computeVideoHeight(Article article) {
        mScreenWidth = ViewUtils.getScreenWidth(mContext);
        if (article.mVideo.width > 0 && article.mVideo.height > 0) {
            mVideoHeight = mScreenWidth * article.mVideo.height / article.mVideo.width;
        } else if (article.mLargeImage != null && article.mLargeImage.mWidth > 0) {
            mVideoHeight = mScreenWidth * article.mLargeImage.mHeight / article.mLargeImage.mWidth;
        } else {
            mVideoHeight = article.mVideo.height;
        }
    }


    /**
     * Ignores its own echoes; type 0 refreshes the like view from the article, showing the
     * empty-like text at 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent ev) {
        if (StaticImageDetailFragment.class.getName().equals(ev.source)) {
            return;
        }

        if (ev.type == 0 && mViewHolder != null && mViewHolder.feedAdapter != null && mViewHolder.feedAdapter.digView != null) {
            mViewHolder.feedAdapter.digView.setSelected(mArticle.mUserDigg);
            mViewHolder.feedAdapter.digView.setText(mArticle.mDiggCount > 0 ? ArticleUtils.formatCount(mContext, mArticle.mDiggCount) : mContext.getString(com.ss.android.R.string.action_forall_digg_empty));
        }
    }

    /**
     * Sets the favorite view from the posted flag, including flags posted by this page's
     * toggleRepin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(DetailFlag detailFlag) {
        if (mViewHolder != null && mViewHolder.feedAdapter != null && mViewHolder.feedAdapter.favorView != null) {
            mViewHolder.feedAdapter.favorView.setSelected(detailFlag.enabled);
        }
    }

    /**
     * An ItemId of 1 starts the timer and marks commentOpened; any other id reports the article
     * stay when the presenter tracked no comment-area stay and the timer is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(ItemId itemId) {
        if (!isAdded())
            return;
        if (itemId == null) return;
        if (itemId.getId() != 1) {
            if ((mCommentPresenter == null || mCommentPresenter.getTracker() == null
                    || mCommentPresenter.getTracker().getStayDuration() <= 0L) && mStayStartTime > 0) {
                reportCommentStay();
            }
        } else {
            mStayStartTime = System.currentTimeMillis();
            commentOpened = true;
        }
    }

    /**
     * Slide-back and dismissal are disabled for this page; the page, share and hidden callbacks
     * below do nothing.
     */
    public boolean isSlideBackEnabled() {
        return false;
    }

    public void onDetailHidden() {

    }

    public boolean canDismiss() {
        return false;
    }

    public void onPageSelected() {

    }

    public void onPageScrolled() {

    }

    public void onShareDismissed() {

    }
}
