/*
 * Drives a video article's detail page: a player area on top, and a list whose headers hold the
 * article header, the action row and the related items, followed by paged comments. Article info
 * loads through an AsyncLoader backed by an eight-entry access-order cache, and comments load
 * through CommentListManager. onPartLoaded reveals related items, ads and comments only once both
 * halves have reported. A related video can replace the article in place: openRelatedInPlace
 * closes stay timers and releases the player, then switchToArticle rebinds views, stats and the
 * player for the new article. Lifecycle callbacks pair registrations, stay timing and player pause
 * or release, and EventBus handlers keep like, save, download and comment-dialog state in step
 * across screens.
 */
package com.ss.android.application.article.detail.newdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapLikeHelper;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.init.NativeProfileInit;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.settings.CommentSettings;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.DetailVideoAdTracker;
import com.ss.android.application.article.ad.VideoAdTracker;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.application.article.ad.player.AdEventNotifier;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentActionTracker;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListData;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentListResponse2;
import com.ss.android.application.article.detail.ArticleRelated;
import com.ss.android.application.article.detail.DetailHeaderController;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.application.article.detail.DetailStateController;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.MyListViewV9;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleView;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentWriteEvent;
import com.ss.android.application.article.detail.newdetail.comment.StayDurationEvent;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.livevideo.LiveVideoDetailBaseFragment;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.liked.LikedHelper;
import com.ss.android.application.article.report.CommentReportDialog;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.share.CommentShareHandler;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.YouTubeVideoController;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.VideoDownloadHelper;
import com.ss.android.application.article.video.VideoDownloadService;
import com.ss.android.application.article.video.VideoDownloader;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.event.CommentCloseEvent;
import com.ss.android.application.article.video.event.CommentOpenEvent;
import com.ss.android.application.article.video.utils.ScrollDragHelper;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.application.article.video.view.MotionFrameLayout;
import com.ss.android.application.social.ShareTargetAdapter;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.config.FlavorConfig;
import com.ss.android.buzz.impression.ImpressionReporter;
import com.ss.android.coremodel.AccountType;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.detailaction.ShareItem;
import com.ss.android.framework.async.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionEventAdapter;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecord;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventConstants;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.event.ParamsEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.v3.StatisticRecord;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.SystemUiUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.debug.DebugSwitch;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.videoCore.event.VideoDownloadProgressEvent;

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

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoDetailFragment extends LiveVideoDetailBaseFragment {

    /**
     * Upper bound for the push-click duration: reportPushClickDuration drops any measured value
     * above 23,000 ms, and also drops a value of 0.
     */
    private static final long MAX_DURATION_MS = TimeUnit.SECONDS.toMillis(23L);
    boolean showViewCount;
    int backgroundColor;
    String deletedText;
    /**
     * Runs queryDetailModel off the main thread through infoLoadWorker. It is created in initData,
     * resumed in onResume, paused in onStop and stopped in onDestroy.
     */
    AsyncLoader<String, Article, String, Void, DetailModel> infoLoader;
    public ArticleShareHelper shareHelper;
    /**
     * Pages comments into the comment adapter. loadDetailInfo rebuilds it on refresh so that later
     * comment loads target the article that is now current.
     */
    private CommentListManager commentController;
    /**
     * Created in onCreate, which runs before onCreateView; onCreateView hands it the batch-action
     * helper, and initViews binds it to the like and bury buttons.
     */
    private ArticleDiggHelper diggHelper;
    private VideoAdTracker adTracker;
    /**
     * Dialog shown by onCommentClickEvent and removed through a child transaction in
     * onVideoCommentCloseEvent.
     */
    private CommentDialogFragment commentDialog;
    /**
     * Sampling starts on every scroll callback and stops when the list goes idle.
     */
    private FrameRateMonitor frameRateMonitor;
    /**
     * Read once in onCreateView. When true, a write-comment hint is loaded, account changes
     * refresh the avatar, and the old comment-head entry gets no click listener.
     */
    private boolean newCommentBar;
    private String writeCommentHint;
    /**
     * Collects impressions for the comment list; it is resumed and paused with the page, and
     * onPause reports its batch.
     */
    private ImpressionEventAdapter impressionAdapter;
    private ImpressionGroup commentImpressionItem;
    private boolean fromFeed;
    /**
     * Null until the download service connects. downloadVideo binds on first use and calls the
     * downloader directly afterwards.
     */
    private VideoDownloader downloadService;
    /** A bind of the download service was asked for and not yet released. */
    private boolean downloadBindRequested;
    /**
     * Screen width less the ad's left and right margins. It is computed in onCreateView and passed
     * to ArticleInfoHolder.
     */
    private int adImageWidth;
    /**
     * Position in the originating feed. It is copied into viewStayBase whenever stay timing starts
     * and is passed to the detail query.
     */
    long feedPosition;
    /**
     * Group id used by loadArticleInfo when there is no article object.
     */
    long fallbackGroupId;
    int detailType;
    Resources resources;
    /**
     * Article store used by the background detail query.
     */
    ArticleCache articleManager;
    BatchActionHelper batchActionManager;
    CommentShareHandler commentShareHandler;
    protected AccountManager2 accountManager;
    int fontSizePref;
    protected Context context;
    protected LayoutInflater layoutInflater;
    int fontSize;
    float density;
    /**
     * Detail models keyed by group id. The loader result, the retry button, the visibility checks
     * and the related preloading all read from it.
     */
    InfoLRUCache<DetailModel> infoCache;
    /**
     * Ten minutes in ms, the same window that loadDetailInfo checks with its own literal.
     */
    final long cacheTimeout = 600000L;
    /**
     * Start of the current detail stay in ms, or 0 when no stay is being timed. reportDetailStay
     * sends a report only while this is positive.
     */
    long viewStartTime = 0L;
    /**
     * Copied from feedPosition when stay timing starts, and cleared with the timer.
     */
    long viewStayBase = 0L;
    /**
     * Cleared by initLayoutParams for each new setup.
     */
    boolean headerReady = false;
    /**
     * Last non-empty related list, kept so saveRelatedFeedState can hand it on to the next detail
     * page.
     */
    List<RelatedItem> relatedItems = new ArrayList<>();
    /**
     * Counts initLayoutParams calls.
     */
    int loadCount = 0;
    boolean resumed = false;
    /**
     * True until the first onResume, which sends the enter events and loads info. initVideoPlayer
     * also reads it to mark the article shown, scroll to the top and dismiss the host's loading
     * view on that first pass only.
     */
    boolean firstResume = true;
    /**
     * Makes the comment target (commentGroupId) apply to at most one load of this page.
     */
    boolean targetShown = false;
    // set after returning from a login that should continue sharing
    private boolean shareAfterLogin = false;
    /**
     * Taken from app settings in initLayoutParams.
     */
    boolean showRelated = true;
    /**
     * Delivers messages to handleMsg.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Start of the open stretch measured by updateNatantStayTime, or 0 when none is open;
     * totalStayTime collects closed stretches until reportNatantStay sends and clears them.
     */
    private long stayStartTime = 0L;
    private long totalStayTime = 0L;
    private Article pendingArticle = null;
    /**
     * Bit set of loaded parts: 1 for comments and 16 for article info; onPartLoaded reveals the
     * hidden sections at 17.
     */
    private int loadFlags = 0;
    /**
     * Makes a StateAd pre-roll play at most once for this page, and keeps onResume from restarting
     * the player after it has played.
     */
    private boolean preRollPlayed = false;
    private View rootView;
    /**
     * Related thumbnail sizes derived in initLayoutParams and passed to ArticleInfoHolder.
     */
    int relatedImageWidth;
    int relatedImageHeight;
    int relatedSquareImageSize;
    int relatedAdWidth;
    /**
     * Kept if it is already true; otherwise onCreateView copies the app setting.
     */
    boolean autoPlayEnabled;
    Object videoExtra;

    /**
     * Forwards player start, end and progress to the ad tracker; initVideoPlayer attaches it to
     * each new player.
     */
    VideoDetailHost.ProgressListener playerCallback = new VideoDetailHost.ProgressListener() {
        @Override
        public void onStart() {
            // A start is tracked only when an ad, the tracker and the view controller are all
            // present, because the tracker is given the video holder view.
            if (VideoDetailFragment.this.adDataProvider.getAd() != null && VideoDetailFragment.this.adTracker != null
                    && VideoDetailFragment.this.stateController != null) {
                VideoDetailFragment.this.adTracker.onVideoStart(VideoDetailFragment.this.stateController.motionLayout,
                        VideoDetailFragment.this.adDataProvider.getAd(), VideoDetailFragment.this.eventParams);
            }
        }

        @Override
        public void onEnd() {
            if (VideoDetailFragment.this.adTracker != null) {
                VideoDetailFragment.this.adTracker.onVideoStop();
            }
        }

        @Override
        public void onProgress(long currentPosition, long duration) {
            if (VideoDetailFragment.this.adTracker != null) {
                VideoDetailFragment.this.adTracker.onProgress(VideoDetailFragment.this.stateController.motionLayout,
                        VideoDetailFragment.this.adDataProvider.getAd(), currentPosition, duration,
                        VideoDetailFragment.this.article);
            }
        }
    };

    /**
     * When set, it is resumed, paused and released along with the page and when the article is
     * switched in place.
     */
    AdEventNotifier<StateAd> adEventNotifier = null;

    /**
     * Handles clicks and touches from the player's own controls by dispatching on view id;
     * startVideo passes it to each playback setup.
     */
    private VideoDetailHost.SeekBarListener videoCallback = new VideoDetailHost.EmptySeekBarListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == com.ss.android.article.pagenewark.R.id.share_btn) {
                VideoDetailFragment.this.shareWithMenuType(EventConstants.ShareTargets.VIDEO_ENDED_VIEW);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.replay_btn
                    || view.getId() == com.ss.android.article.pagenewark.R.id.share_layout_replay) {
                VideoDetailFragment.this.reportEvent(new ArticleEvents.VideoReplayEvent(), null, null);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.video_back) {
                // The back control on the video asks the host to go back, if a host is attached.
                DetailView detailView = VideoDetailFragment.this.getDetailHost();
                if (detailView != null) {
                    detailView.performBack();
                }
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.video_setting) {
                VideoDetailFragment.this.showShareMenu(EventConstants.ShareTargets.NAVIGATION_BAR);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.fullscreen_video_setting) {
                VideoDetailFragment.this.showShareMenu(EventConstants.ShareTargets.FULL_SCREEN);
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.fullscreen_btn) {
                // Going fullscreen suspends the comment-area tracking.
                VideoDetailFragment.this.commentAreaPresenter.suspendTracking();
            } else if (view.getTag() instanceof ShareItem) {
                // Share buttons on the ended-video view carry a ShareItem tag. A fresh helper is
                // built for each click, using the player's event params when it has some and the
                // page's otherwise.
                EventParams params = VideoDetailFragment.this.eventParams;
                if (VideoDetailFragment.this.videoPlayer != null
                        && VideoDetailFragment.this.videoPlayer.getEventParams() != null) {
                    params = VideoDetailFragment.this.videoPlayer.getEventParams();
                }
                StatisticParams.putArticle(params, VideoDetailFragment.this.article);
                ArticleShareHelper detailShareHelper = new ArticleShareHelper(
                        (AbsActivity) VideoDetailFragment.this.context, params,
                        VideoDetailFragment.this.batchActionManager, 200);
                detailShareHelper.setArticle(VideoDetailFragment.this.article);
                detailShareHelper.setLogExtra(VideoDetailFragment.this.logExtra);
                detailShareHelper.setEventReporter((StatisticEventReporter) VideoDetailFragment.this);
                ShareItem item = (ShareItem) view.getTag();
                // Falls back to VIDEO_ENDED_BUTTON when the item carries no share action.
                detailShareHelper.shareWithChannel(VideoDetailFragment.this.article, item.getPlatform(),
                        item.getShareAction() == null ? EventConstants.ShareTargets.VIDEO_ENDED_BUTTON
                                : item.getShareAction());
            }
        }

        // double tap on the video likes the article
        @Override
        public boolean onTouch(View view) {
            boolean isDigg;
            // A like is tried only when DoubleTapLikeHelper allows one. If it is not allowed, or
            // if toggleDigg does not toggle, double_click_result is reported as others.
            if (DoubleTapLikeHelper.getInstance().canLike()) {
                VideoDetailFragment.this.eventParams.put("like_by", "double_click");
                isDigg = VideoDetailFragment.this.diggHelper.toggleDigg(true, true);
                if (isDigg) {
                    VideoDetailFragment.this.onDiggResult("detail");
                    // Recorded only after a successful like, so the helper can decide whether the
                    // next double tap may like.
                    DoubleTapLikeHelper.getInstance().markLiked();
                }
            } else {
                isDigg = false;
            }
            // The double-click event is reported for every tap, whether or not it liked.
            VideoDetailFragment.this.eventParams.put("double_click_result", isDigg ? "like" : "others");
            EventConstants.DoubleClickEvent doubleClickEvent = new EventConstants.DoubleClickEvent();
            doubleClickEvent.combineMapV3(
                    StatisticParams.buildDoubleClickParams(VideoDetailFragment.this.eventParams, null));
            EventReporter.report(BaseApplication.getInstance(), doubleClickEvent);
            // The return value tells the player whether the tap was taken as a like.
            return isDigg;
        }
    };

    private CommentItem replyItem = null;
    String deletedHtml = "";

    /**
     * doInBackground runs on the loader's thread. onLoaded hands the result, which may be null, to
     * onArticleInfoLoaded together with the article it was requested for.
     */
    AsyncLoader.Worker<String, Article, String, Void, DetailModel> infoLoadWorker =
            new AsyncLoader.Worker<String, Article, String, Void, DetailModel>() {
                @Override
                public DetailModel doInBackground(String key, Article article, String countType) {
                    return VideoDetailFragment.this.queryDetailModel(key, article, countType);
                }

                @Override
                public void onLoaded(String key, Article article, String countType, Void progress,
                                     DetailModel model) {
                    VideoDetailFragment.this.onArticleInfoLoaded(model, article);
                }
            };

    final View.OnClickListener thumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The share type is stored under a layout id used as the tag key. A view without an
            // Integer under that key does nothing.
            Object tag = view.getTag(com.ss.android.article.pagenewark.R.layout.detail_info_first_header_bg_round);
            if (tag instanceof Integer) {
                DetailActionHelper.shareArticle(((Integer) tag).intValue(),
                        VideoDetailFragment.this.article, VideoDetailFragment.this.shareHelper);
            }
        }
    };

    final View.OnClickListener relatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            Object tag = view.getTag();
            // A missing or foreign tag passes null, and onRelatedClick then does nothing.
            RelatedArticleView relatedArticleView = tag instanceof RelatedArticleView ? (RelatedArticleView) tag : null;
            VideoDetailFragment.this.onRelatedClick(relatedArticleView, false);
        }
    };

    final View.OnClickListener relatedHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Turns on useGoodScroll for the current controller; nothing happens without one.
            VideoDetailFragment.this.setUseGoodScroll(VideoDetailFragment.this.stateController, true);
        }
    };

    // reload the article info after a failure
    final View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (VideoDetailFragment.this.stateController == null) {
                return;
            }
            // A cached model for the group is shown at once. Otherwise the loading state shows,
            // and loadDetailInfo is called with hasTask true, which always goes to the loader,
            // whatever the cache holds.
            DetailModel model = null;
            if (VideoDetailFragment.this.article != null) {
                model = VideoDetailFragment.this.infoCache.get(VideoDetailFragment.this.article.mGroupId);
            }
            if (model != null) {
                VideoDetailFragment.this.onArticleInfoLoaded(model, VideoDetailFragment.this.article);
            } else {
                VideoDetailFragment.this.stateController.updateState(true);
                VideoDetailFragment.this.loadDetailInfo(VideoDetailFragment.this.article, true, true);
            }
        }
    };

    /**
     * Created in onCreateView, then fed stay-duration events, scroll callbacks and the current
     * article.
     */
    private CommentAreaPresenter commentAreaPresenter = null;

    /**
     * Progress from the bound downloader, routed to the same handler as
     * VideoDownloadProgressEvent.
     */
    private VideoDownloader.DownloadProgressListener downloadProgressListener =
            new VideoDownloader.DownloadProgressListener() {
                @Override
                public void onProgressChanged(boolean downloading, String videoId, int total, int progress) {
                    VideoDetailFragment.this.onDownloadProgress(downloading, videoId, total, progress);
                }
            };

    private ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Downloads whatever article is current when the connection arrives, which may differ
            // from the one shown when the bind was asked for.
            VideoDetailFragment.this.downloadService = ((VideoDownloadService.LocalBinder) binder).getDownloader();
            if (VideoDetailFragment.this.article != null) {
                VideoDetailFragment.this.downloadService.download(VideoDetailFragment.this.article);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; downloadService keeps its last value.
            Logger.d("DetailActivity", "ServiceDisconnected");
        }
    };

    // visibility of related auto play items
    private Map<String, Boolean> autoPlayStates = new HashMap<>();
    /**
     * Stay records per related item key. updateStayRecord fills them and reportRelatedStay sends
     * and clears them.
     */
    private Map<String, StayRecord> stayRecords = new HashMap<>();

    /**
     * Only logs a submission; the finish callback does nothing.
     */
    private ReportDialog.ReportCallback reportCallback = new ReportDialog.ReportCallback() {
        private String tag = "VideoDetailFragment";

        @Override
        public void onReportSubmitted(Intent resultIntent) {
            Log.d(tag, "onSubmit  " + tag);
        }

        @Override
        public void onReportFinished(int errorCode, Intent resultIntent) {
        }
    };

    /**
     * Read by flushImpressions, which skips entries with visible below 0.
     */
    final Map<String, ImpressionEntry> impressionEntries = new HashMap<>();

    @Override
    public void dispatchClickEvent(String source) {
        // isActive is checked first, so toggleDigg never runs on an inactive page; the params,
        // events and host update follow only when the like toggles.
        if (isActive() && diggHelper.toggleDigg(true, false)) {
            eventParams.put("like_by", "click_button");
            onDiggResult("detail_top");
            getDetailHost().onArticleUpdated(article);
        }
    }

    @Override
    public void onWriteCommentClick(String typeStr) {
        // The list entrance first scrolls to the comments and then opens the writer with position
        // auto; every other caller opens it from the bottom bar.
        if (typeStr != null && typeStr.equals("list_comment_entrance")) {
            scrollToComments(false, 1, false);
            writeComment("auto");
        } else {
            writeComment("bottom_bar");
        }
    }

    @Override
    public void onCommentClick(String typeStr) {
        // The list entrance counts as an automatic open; any other source counts as the bottom
        // bar.
        openCommentArea(typeStr != null && typeStr.equals("list_comment_entrance"));
    }

    @Override
    public void onFavorClick2(String source) {
        // Position 0, the bottom-bar case in toggleRepin.
        toggleRepin(0);
    }

    @Override
    public void onShareClick() {
        shareWithMenuType(EventConstants.ShareTargets.TOOL_BAR);
    }

    @Override
    public boolean isCommentPanelShowing() {
        // Before the presenter exists, no panel counts as showing.
        if (detailPresenter != null) {
            return detailPresenter.isPanelShowing();
        }
        return false;
    }

    @Override
    public void setMode(int shareType) {
        shareWithAction(shareType, EventConstants.ShareTargets.DETAIL_MORE);
    }

    private void shareWithAction(int shareType, DetailActionInfo shareInfo) {
        Article article = getArticle();
        // Nothing is shared without a helper or an article.
        if (shareHelper != null && article != null) {
            shareHelper.shareWithChannel(article, shareType, shareInfo);
        }
    }

    @Override
    public boolean handleBackPress() {
        return onBackPressed();
    }

    @Override
    public boolean handleBackAction() {
        return onBackPressed();
    }

    @Override
    public void onMoreClick() {
        showShareMenu(EventConstants.ShareTargets.TOOL_BAR_MORE);
    }

    /** The title bar's source opens the author's profile, as the source row under the video does. */
    @Override
    public void onSourceClick() {
        // Clicks the subscribe layout itself, so the title bar opens the same profile with the
        // same event params.
        if (stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.subscribeLayout != null) {
            stateController.dataHolder.subscribeLayout.performClick();
        }
    }

    /**
     * The title bar's web-page buttons (address, smart view) and topic have nothing to act on in
     * this page.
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

    public void onUserVisibleChanged(boolean isVisible) {
        onVisibilityChanged(isVisible);
    }

    /**
     * position is a base-class field. fromFeed decides whether this page sets up, pauses and
     * releases the player itself.
     */
    public static VideoDetailFragment newInstance(int position, boolean fromFeed) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.fromFeed = fromFeed;
        fragment.position = position;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstance) {
        rootView = inflater.inflate(com.ss.android.article.pagenewark.R.layout.video_detail_fragment, root, false);
        // The host activity must be a NewDetailActivity, because the toolbar comes from it.
        toolbarView = ((NewDetailActivity) getActivity()).getToolbarView();
        if (FlavorConfig.isVideoFlavor) {
            toolbarView.setToolbarType(DetailToolbarView.TYPE_VIDEO);
        }
        appData = AppData.getInstance();
        context = getActivity();
        batchActionManager = new BatchActionHelper(context, appData);
        // diggHelper must already exist, which onCreate guarantees.
        diggHelper.setBatchActionHelper(batchActionManager);
        detailPresenter = new DetailCommentPresenter((AbsActivity) getActivity(), eventParams, handler,
                batchActionManager, this, this);
        resources = context.getResources();
        accountManager = AccountManager2.getInstance();
        resumed = false;
        firstResume = true;
        articleManager = ArticleCache.getInstance(context);
        // Without valid arguments the host activity finishes and no view is returned, so nothing
        // below runs.
        if (!readArguments()) {
            getActivity().finish();
            return null;
        }
        // article may still be null here, so article_class falls back to an empty string.
        if (eventParams != null) {
            eventParams.put("article_class", article != null ? article.mArticleClass : "");
            eventParams.put("category_name", category);
        }
        adTracker = new DetailVideoAdTracker(getContext());
        newCommentBar = AppData.getInstance().isNewCommentBarEnabled();
        if (newCommentBar) {
            writeCommentHint = CommentSettings.getInstance().writeCommentHint.getValue();
            // An empty configured hint falls back to the built-in write_comment string.
            if (TextUtils.isEmpty(writeCommentHint)) {
                writeCommentHint = getString(com.ss.android.R.string.write_comment);
            }
            // Account changes are heard only with the new comment bar; onAccountRefresh then
            // reloads the avatar.
            AccountManager2.getInstance().addListener(this);
        }
        commentAreaPresenter = new CommentAreaPresenter(this, article, this, logExtra, (byte) 11);
        commentAreaPresenter.onPageCreate();
        impressionAdapter = new ImpressionEventAdapter();
        // Impression group for the comment list. It is built before initViews, which passes it to
        // CommentAdapter, and it reads the article on each call.
        commentImpressionItem = new ImpressionGroup() {
            @Override
            public String getImpressionKey() {
                // Reads article at call time, so impressions follow in-place switches.
                return String.valueOf(VideoDetailFragment.this.article.mGroupId);
            }

            @Override
            public JSONObject getImpressionExtra() {
                JSONObject json = new JSONObject();
                try {
                    json.put("group_id", VideoDetailFragment.this.article.mGroupId);
                    json.put("item_id", VideoDetailFragment.this.article.mItemId);
                    json.put("aggr_type", VideoDetailFragment.this.article.mAggrType);
                    json.put("comment_click_by",
                            VideoDetailFragment.this.eventParams.getString("comment_click_by", ""));
                    return json;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public int getImpressionType() {
                return 2;
            }
        };
        if (!autoPlayEnabled) {
            autoPlayEnabled = appData.isAutoPlayEnabled();
        }
        // Example with hypothetical dimens: a 1080 px wide screen with 32 px margins on each side
        // gives 1016 px.
        adImageWidth = getResources().getDisplayMetrics().widthPixels - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_left)
                - getResources()
                .getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.detail_image_ad_margin_right);
        // Order matters: initLayoutParams sets the article and the related image sizes, and
        // initData creates the inflater and the info cache, all of which initViews uses.
        initLayoutParams();
        initData();
        initViews(rootView);
        // The page share helper reports through this fragment and acts as its comment host.
        shareHelper = new ArticleShareHelper((AbsActivity) getActivity(), eventParams, batchActionManager, 200);
        shareHelper.setEventReporter((StatisticEventReporter) this);
        shareHelper.setCommentHost(this);
        shareHelper.setLogExtra(logExtra);
        // The subscribe listener and the EventBus registration are undone in onDestroy.
        SubscribeManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        frameRateMonitor = new FrameRateMonitor(context, "detail_video");
        return rootView;
    }

    protected void initLayoutParams() {
        // Sets the current article, its ids, and related image sizes taken from dimens, for the
        // views that initViews builds.
        prepareArticle(article);
        headerReady = false;
        detailPresenter.setActionListener(this);
        commentShareHandler = new CommentShareHandler(context, this, appData, false);
        // Counts each setup.
        loadCount++;
        showRelated = appData.isShowRelated();
        frameContainer = (FrameLayout) rootView.findViewById(com.ss.android.article.pagenewark.R.id.customview_layout);
        rootView.setBackgroundResource(com.ss.milevik.image.R.color.white);
        Resources res = getResources();
        boolean isNewStyle = isNewImageStyle();
        int imgWidth = res.getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.item_image_max_width);
        int imgHeight = res.getDimensionPixelSize(isNewStyle
                ? com.ss.android.article.pagenewark.R.dimen.item_image_height_v40
                : com.ss.android.article.pagenewark.R.dimen.item_image_height);
        int repinImgWidth = res.getDimensionPixelSize(isNewStyle
                ? com.ss.android.article.pagenewark.R.dimen.item_image_width_v40
                : com.ss.android.article.pagenewark.R.dimen.item_image_width);
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int tripleImagePadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_image_total_padding);
        int squareAdTotalPadding = res.getDimensionPixelOffset(com.ss.android.article.pagenewark.R.dimen.item_ad_total_padding);
        // The new image style scales the height and the repin width by the screen scale, and
        // splits the padded width into two columns for the max width.
        if (isNewStyle) {
            float scale = ViewUtils.getScreenScale(getContext());
            imgHeight = (int) (imgHeight * scale);
            repinImgWidth = (int) (repinImgWidth * scale);
            imgWidth = (screenWidth - tripleImagePadding) / 2;
        }
        // Example with hypothetical dimens, old style: a 1080 px screen, 60 px padding, repin
        // width 300, height 200 and max width 400 give adWidth 340 and relatedImageWidth min(340,
        // 400) = 340. relatedImageHeight is then 340 * 200 / 300 = 226 after integer division.
        int adWidth = (screenWidth - tripleImagePadding) / 3;
        // Never narrower than the repin width, and always the repin width in the new style.
        if (adWidth < repinImgWidth || isNewStyle) {
            adWidth = repinImgWidth;
        }
        relatedImageWidth = adWidth <= imgWidth ? adWidth : imgWidth;
        // The height keeps the repin image's aspect ratio.
        relatedImageHeight = relatedImageWidth * imgHeight / repinImgWidth;
        // Square images and ads span the screen less their total padding.
        relatedSquareImageSize = screenWidth - squareAdTotalPadding;
        relatedAdWidth = relatedSquareImageSize;
    }

    private boolean isNewImageStyle() {
        return AppData.getInstance().isNewImageStyle();
    }

    public boolean isVideoFullscreen() {
        return videoPlayer != null && videoPlayer.isFullscreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment-detail results are consumed first, then share-login results, which set
        // shareAfterLogin for onResume to continue. Request code 1003 makes the presenter try its
        // pending post.
        if (CommentDetailHelper.handleActivityResult(requestCode, resultCode, data, commentController, getArticle(),
                getDetailHost())) {
            return;
        }
        if (ShareTargetAdapter.handleResult(requestCode, resultCode, data)) {
            shareAfterLogin = true;
            return;
        }
        if (requestCode == 1003) {
            detailPresenter.tryPostPending();
        }
    }

    @Override
    public void onResume() {
        // Captured before super.onResume, so the calls below use the controller as it was on
        // entry.
        DetailStateController controller = stateController;
        super.onResume();
        fontSizePref = appData.getFontSizePref();
        // The first resume sends the enter events, reports the push-click duration and loads
        // article info. Later resumes clear the feed states left by saveRelatedFeedState (3, item
        // key) or onCommentClickEvent (1, "0"), and restart an idle or missing player unless a
        // pre-roll has played.
        if (firstResume) {
            ArticleEvents.ArticleDetailEnterV2Event enterEvent = new ArticleEvents.ArticleDetailEnterV2Event(eventParams);
            sendEvent(enterEvent, VideoDetailFragment.this.article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), enterEvent.toV3(eventParams));
            reportPushClickDuration(VideoDetailFragment.this.article);
            loadArticleInfo();
            firstResume = false;
        } else {
            // article must be non-null on a later resume, since its item key is read directly.
            if (!appData.getFeedState(3, VideoDetailFragment.this.article.getItemKey()).articles.isEmpty()) {
                appData.clearFeedState(3, VideoDetailFragment.this.article.getItemKey());
            }
            if (!appData.getFeedState(1, "0").articles.isEmpty()) {
                appData.clearFeedState(1, "0");
            }
            if ((videoPlayer == null || videoPlayer.isIdle()) && !preRollPlayed) {
                initVideoPlayer(stateController, VideoDetailFragment.this.article);
            }
        }
        fontSize = appData.getFontSize();
        if (infoLoader != null) {
            infoLoader.resume();
        }
        if (controller != null) {
            controller.commentPanel.onPageResume();
        }
        Article article = VideoDetailFragment.this.article;
        long feedPosition = this.feedPosition;
        // Detail stay timing restarts only for an article already shown; otherwise the stay state
        // is cleared and onPause reports nothing.
        if (article != null && controller != null && controller.articleShown) {
            viewStartTime = System.currentTimeMillis();
            itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            viewStayBase = feedPosition;
        } else {
            viewStartTime = 0L;
            itemIdInfo = null;
            viewStayBase = 0L;
        }
        if (article != null) {
            updateArticleStats(article);
        }
        // Consumed once: the flag is cleared whether or not it was set.
        if (shareAfterLogin) {
            AccountManager2.shareAfterLogin(getActivity());
        }
        shareAfterLogin = false;
        if (videoPlayer != null) {
            videoPlayer.onHostResume(context);
        }
        if (adEventNotifier != null) {
            adEventNotifier.resume();
        }
        if (adTracker != null) {
            adTracker.resume();
        }
        if (impressionAdapter != null) {
            impressionAdapter.resume();
        }
    }

    @Override
    public void onPause() {
        // The player is paused only when this page owns it (fromFeed).
        if (videoPlayer != null && fromFeed) {
            videoPlayer.onHostPause(context);
        }
        if (adEventNotifier != null) {
            adEventNotifier.pause();
        }
        if (adTracker != null) {
            adTracker.pause();
        }
        DetailStateController controller = stateController;
        Article article = VideoDetailFragment.this.article;
        // Stay time is reported only when the tracked item is still the current article's group.
        // An in-place switch that changed articles without resetting itemIdInfo cannot report
        // against the wrong article.
        if (controller != null && article != null && controller.articleShown && itemIdInfo != null
                && article.mGroupId == itemIdInfo.mGroupId) {
            reportDetailStay(article);
        }
        // Stay state is cleared after the optional report, so a later onResume starts from
        // scratch.
        viewStartTime = 0L;
        itemIdInfo = null;
        viewStayBase = 0L;
        appData.saveData();
        if (controller != null) {
            controller.commentPanel.onPagePause();
            // A delayed message (what 10011, after two minutes) is queued only while the activity
            // is not finishing.
            if (!getActivity().isFinishing()) {
                handler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        super.onPause();
        // Natant and related stays are reported after super.onPause, then impressions are flushed
        // and the adapter's batch goes out.
        reportNatantStay();
        reportRelatedStay();
        if (impressionAdapter != null) {
            impressionAdapter.pause();
        }
        flushImpressions();
        if (impressionAdapter != null) {
            impressionAdapter.pause();
            ImpressionReporter.INSTANCE.reportBatch(ArticleApplication.getInst(), impressionAdapter.getImpressions(),
                    eventParams);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (stateController != null && stateController.commentPanel != null) {
            stateController.commentPanel.onPageStop();
        }
        if (infoLoader != null) {
            infoLoader.pause();
        }
        Activity activity = getActivity();
        // Player and ad notifier are released only when the activity is finishing, and the player
        // only if this page owns it.
        if (activity != null && activity.isFinishing()) {
            if (videoPlayer != null && fromFeed) {
                videoPlayer.release(true);
            }
            if (adEventNotifier != null) {
                adEventNotifier.release();
            }
        }
    }

    protected void onVisibilityChanged(boolean isVisible) {
        // Loading hides once the page is visible or article info has loaded (flags 16 or 17).
        // Example: a hidden page with only comments loaded (1) passes true, the same state used
        // before a load.
        boolean hideLoading = isVisible || loadFlags >= 16;
        if (stateController != null) {
            stateController.updateState(!hideLoading);
        }
    }

    /** Auto play is on (settings or arguments) and the article has a video. */
    boolean canAutoPlay() {
        // All three must hold; a missing video never auto plays.
        return autoPlayEnabled && article != null && article.mVideo != null;
    }

    /** Makes the given article this page's current one. */
    void prepareArticle(Article article) {
        // groupId, itemId and aggrType change only for a non-null article; a null article clears
        // article but keeps them.
        this.article = article;
        if (article != null) {
            groupId = article.mGroupId;
            itemId = article.mItemId;
            aggrType = article.mAggrType;
        }
    }

    @Override
    public StatisticParam getStatParam(boolean isView) {
        return buildEventParams(article, isView);
    }

    @Override
    public long getGroupId() {
        // Falls back to the stored groupId when there is no article.
        return article != null ? article.mGroupId : groupId;
    }

    public void playVideo() {
        // Any current player is released first. The next one depends on the video's kind and, for
        // native video, on whether the device is on wifi.
        if (videoPlayer != null) {
            videoPlayer.release(true);
        }
        if (canAutoPlay()) {
            if (article.mVideo.isNativeVideo() && VideoCenter.isWifi(context)) {
                videoPlayer = VideoCenter.getInstance().getPlayer(0);
            } else if (article.mVideo.isMobileOnlyVideo()
                    || (article.mVideo.isNativeVideo() && !VideoCenter.isWifi(context))) {
                videoPlayer = VideoCenter.getInstance().getPlayer(4);
            } else if (article.mVideo.isExternalVideo()
                    || article.mVideo.isWebEmbedVideo()
                    || article.mVideo.isThirdPartyVideo()
                    || article.mVideo.isEmbeddedVideo()
                    || article.mVideo.isIframeVideo()) {
                videoPlayer = VideoCenter.getInstance().getPlayer(2);
            } else if (article.mVideo.isImVideo()
                    || article.mVideo.isImGroupVideo()) {
                videoPlayer = VideoCenter.getInstance().getPlayer(3);
            } else if (article.mVideo.isLiveVideo()) {
                videoPlayer = VideoCenter.getInstance().getPlayer(7);
            }
        } else {
            // With auto play off, every video uses player 1.
            videoPlayer = VideoCenter.getInstance().getPlayer(1);
        }
        // Marks the page as owner of the player, so tryPlayVideo, onPause and onStop act on it; a
        // tap on the video holder lands here.
        fromFeed = true;
        startVideo(article, false);
    }

    private void reportNatantStay() {
        // Closes an open stretch first. Example: 4,000 ms already summed plus an open stretch of
        // 1,500 ms reports 5.5 s, then both counters reset.
        if (stayStartTime > 0L) {
            totalStayTime += System.currentTimeMillis() - stayStartTime;
            stayStartTime = 0L;
        }
        if (totalStayTime > 0L) {
            ArticleEvents.ArticleDetailNatantStayEvent event = new ArticleEvents.ArticleDetailNatantStayEvent();
            event.mStayTime = totalStayTime / 1000.0;
            sendEvent(event, article, null, null, true);
            totalStayTime = 0L;
        }
    }

    private void reportRelatedStay() {
        if (stayRecords.isEmpty()) {
            return;
        }
        for (String key : stayRecords.keySet()) {
            // Only article keys are reported. Afterwards both maps are emptied, so the next
            // article starts with no records or visibility states.
            if (Article.isArticleKey(key)) {
                reportRelatedItemStay(key);
            }
        }
        stayRecords.clear();
        autoPlayStates.clear();
    }

    /**
     * Milliseconds from start to now; 0 for an unset start.
     */
    private static long getElapsed(long now, long start) {
        // Example: now 5,000 and start 2,000 give 3,000; start 0 gives 0 whatever now is.
        return start == 0L ? 0L : now - start;
    }

    private void reportPushClickDuration(Article article) {
        // Only for pages opened from a notification while attached.
        if (article == null || !isAdded()) {
            return;
        }
        if (!fromNotification) {
            return;
        }
        try {
            EventConstants.PushClickDurationEvent event = new EventConstants.PushClickDurationEvent();
            // An empty article class is reported as gallery.
            event.mArticleClass = TextUtils.isEmpty(article.mArticleClass) ? "gallery" : article.mArticleClass;
            long clientShowDur = getElapsed(System.currentTimeMillis(), pushClickTime);
            // Example: a push clicked 5,000 ms ago reports 5000; 30,000 ms, or an unset click time
            // (0), reports nothing.
            if (clientShowDur > MAX_DURATION_MS || clientShowDur == 0L) {
                return;
            }
            event.mDuration = clientShowDur;
            event.mToDomReady = clientShowDur;
            EventReporter.report(context, event);
        } catch (Exception e) {
            // Any failure is logged as a non-fatal report and the event is not sent.
            Crashlytics.logException(e);
        }
    }

    private void reportRelatedItemStay(String key) {
        // The record always exists, because only keys from stayRecords reach here.
        StayRecord record = stayRecords.get(key);
        // Closes any open stretch. Example: closed stretches of 3,000 and 1,000 ms give stayTime
        // 4,000 (4.0 s) and maxStayTime 3,000 (3.0 s).
        if (record.startTime > 0L) {
            record.stayTime += System.currentTimeMillis() - record.startTime;
            record.maxStayTime = Math.max(System.currentTimeMillis() - record.startTime, record.maxStayTime);
            record.startTime = 0L;
        }
        RelatedArticleView relatedArticleView;
        if (record.tag instanceof RelatedArticleView) {
            relatedArticleView = (RelatedArticleView) record.tag;
        } else {
            relatedArticleView = null;
        }
        // Records whose tag is not a RelatedArticleView are not reported.
        if (relatedArticleView == null) {
            return;
        }
        if (record.stayTime > 0L) {
            try {
                ArticleEvents.ArticleStayEvent articleStayEvent = new ArticleEvents.ArticleStayEvent();
                Map<String, Object> map = new HashMap<>();
                articleStayEvent.mStayTime = record.stayTime / 1000.0;
                articleStayEvent.mMaxStayTime = record.maxStayTime / 1000.0;
                map.put("View Section", "Related");
                map.put("Group ID", String.valueOf(relatedArticleView.relatedArticle.mGroupId));
                map.put("Item ID", String.valueOf(relatedArticleView.relatedArticle.mItemId));
                map.put("Aggr Type", relatedArticleView.relatedArticle.mAggrType);
                // mLogExtra must parse as JSON; any failure here drops this item's report
                // silently.
                JSONObject logExtraJson = new JSONObject(relatedArticleView.relatedArticle.mLogExtra);
                sendEvent(articleStayEvent, article, map, logExtraJson, false);
                // The v3 event names the related article as the article and the current one as its
                // parent.
                EventParams params = new EventParams(eventParams, RelatedArticleView.class.getName());
                params.put("enter_from", "click_related");
                params.put("comment_click_by", "click_other");
                StatisticParams.putArticle(params, relatedArticleView.relatedArticle);
                StatisticParams.putParentArticle(params, article);
                StatisticRecord statisticRecord = articleStayEvent.buildArticleStayV3Event(params);
                statisticRecord.mDuration = record.stayTime;
                statisticRecord.mMaxDuration = record.maxStayTime;
                EventReporter.report(BaseApplication.getInstance(), statisticRecord);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        DetailStateController controller = stateController;
        if (controller != null) {
            // The comment panel, the loader and the holder's ads are shut down before
            // super.onDestroy.
            controller.commentPanel.onPageDestroy();
        }
        if (infoLoader != null) {
            infoLoader.stop();
        }
        if (stateController != null && stateController.dataHolder != null) {
            stateController.dataHolder.releaseAds();
        }
        super.onDestroy();
        // Undoes the registrations made in onCreateView.
        SubscribeManager.getInstance().removeListener(this);
        AccountManager2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        // The service is unbound once a bind was asked for, whether or not it has connected.
        if (downloadBindRequested) {
            try {
                getActivity().unbindService(downloadServiceConnection);
            } catch (IllegalArgumentException ignored) {
                // the network check may not have bound the service
            }
            downloadBindRequested = false;
        }
        // Clears the detail-visible mark for the video.
        if (article != null) {
            VideoCacheManager.markDetailVisible(article.getVideoId(), false);
        }
    }

    void startStayTimer(DetailStateController controller, Article article) {
        // Opens detail stay timing for the given article while the page is active.
        if (controller == null) {
            return;
        }
        if (isPageActive() && article != null) {
            // A different tracked group closes the previous stay first. After openRelatedInPlace,
            // viewStartTime is already 0, so this report sends nothing and only the tracked ids
            // change.
            if (itemIdInfo == null || itemIdInfo.mGroupId != article.mGroupId) {
                reportDetailStay(article);
                viewStartTime = 0L;
                itemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            }
            viewStayBase = feedPosition;
            // A timer already running for the same group keeps its start.
            if (viewStartTime <= 0L) {
                viewStartTime = System.currentTimeMillis();
            }
        }
    }

    void reportDetailStay(Article article) {
        // Needs a tracked positive group id and a running timer.
        if (itemIdInfo != null && itemIdInfo.mGroupId > 0L && viewStartTime > 0L) {
            long stayDuration = System.currentTimeMillis() - viewStartTime;
            // A clock that moved backwards clamps to 0.
            if (stayDuration < 0L) {
                stayDuration = 0L;
            }
            ArticleEvents.ArticleDetailStayEvent event = new ArticleEvents.ArticleDetailStayEvent();
            // Example: 12,345 ms is sent as 12.345 seconds, in both the legacy and the v3 events.
            event.mStayTime = stayDuration / 1000.0;
            sendEvent(event, article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), event.toV3(eventParams));
        }
    }

    void setUseGoodScroll(DetailStateController controller, boolean useGoodScroll) {
        // Does nothing without a controller.
        if (controller == null) {
            return;
        }
        controller.useGoodScroll = useGoodScroll;
    }

    private ParamsEvent buildLogPbEvent(Article article) {
        // Combines the source, the view params and the article params into one event, which is
        // used as the event params of the comment panel, the player and the report dialog.
        ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
        event.combineEvent(getSourceParam(), buildEventParams(article, true), buildArticleParams(article, true));
        return event;
    }

    void updateArticleStats(Article article) {
        if (article == null) {
            return;
        }
        // Only positive view counts are shown, formatted into the view_count string.
        if (article.mViewCount > 0L && stateController != null && stateController.headerController != null) {
            String format = context.getString(com.ss.android.R.string.view_count);
            String count = ArticleUtils.formatCount(context, article.mViewCount);
            stateController.headerController.viewCountView.setText(String.format(format, count));
        }
        DetailView detailView = getDetailHost();
        // The host and the toolbar rebind from the updated article.
        if (detailView != null) {
            detailView.onArticleUpdated(article);
        }
        if (toolbarView != null) {
            toolbarView.bindArticle(article);
        }
    }

    public void openCommentArea(boolean isAuto) {
        String viewSection;
        if (isAuto) {
            viewSection = "auto";
        } else {
            viewSection = "bottom_bar";
        }
        ArticleEvents.ArticleCommentIconClickEvent commentEntryClickEvent = new ArticleEvents.ArticleCommentIconClickEvent();
        commentEntryClickEvent.view_Section = viewSection;
        if (article != null) {
            // A negative count is reported as 0.
            commentEntryClickEvent.mArticleCommentCount = Math.max(0, article.mCommentCount);
        }
        sendEvent(commentEntryClickEvent, article, null, null, true);
        scrollToComments(false, 1, false);
        // article must not be null here. With no comments and commenting allowed, the writer opens
        // straight away.
        if (article.mCommentCount == 0 && !article.mBanComment) {
            writeComment(viewSection);
        }
    }

    void initData() {
        Context ctx = context;
        layoutInflater = LayoutInflater.from(ctx);
        fontSize = appData.getFontSize();
        density = ctx.getResources().getDisplayMetrics().density;
        backgroundColor = com.ss.android.media.R.color.activity_bg_color;
        // Holds at most eight models; see InfoLRUCache.
        infoCache = new InfoLRUCache<>(8, 8);
        // The worker is infoLoadWorker, so every load lands in onArticleInfoLoaded.
        infoLoader = new AsyncLoader<>(4, 1, infoLoadWorker);
        deletedText = context.getString(com.ss.android.R.string.info_article_deleted);
        // HTML for a deleted article, with the text centred.
        deletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";
        showViewCount = appData.isShowViewCount();
    }

    private boolean canDragVideo() {
        // Dragging needs the setting, a height range (max above min), a windowed player and an
        // active page.
        return appData.isVideoDragEnabled() && maxVideoHeight > minVideoHeight && videoPlayer != null
                && !videoPlayer.isFullscreen() && isActive();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initViews(View view) {
        // stateController is assigned only at the end, so listeners that read it during setup
        // still see the previous value.
        DetailStateController controller = new DetailStateController();
        controller.listView = (ListView) view.findViewById(com.ss.android.article.pagenewark.R.id.bottom_listview);
        controller.contentView = view.findViewById(com.ss.android.article.pagenewark.R.id.loading_view_section);
        controller.errorView = view.findViewById(com.ss.android.article.pagenewark.R.id.no_network);
        controller.retryView = view.findViewById(com.ss.android.article.pagenewark.R.id.retry);
        controller.emptyView = view.findViewById(com.ss.android.article.pagenewark.R.id.empty_view_section);
        // The retry button reloads through errorRetryListener.
        controller.retryView.setOnClickListener(errorRetryListener);
        // Starts in the loading state until info arrives.
        controller.updateState(true);
        OverScroller overScroller = new OverScroller(context,
                AnimationUtils.loadInterpolator(context, android.R.interpolator.decelerate_quint));
        controller.coverImage = (SSImageView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_bg);
        controller.motionLayout = (MotionFrameLayout) rootView.findViewById(com.ss.android.article.pagenewark.R.id.top_video_holder);
        // A tap on the video holder goes through playVideo, which sets up a player even when auto
        // play is off.
        controller.motionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDetailFragment.this.playVideo();
            }
        });
        controller.coverBack = (SSImageView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_back);
        controller.coverPlayIcon = rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_play_icon);
        controller.durationView = (TextView) rootView.findViewById(com.ss.android.article.pagenewark.R.id.video_cover_duration);
        controller.coverBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover's back button finishes the host activity.
                VideoDetailFragment.this.getActivity().finish();
            }
        });
        if (article != null && article.mVideo != null) {
            controller.durationView.setText(StringUtils.secondsToTimer(article.mVideo.duration));
        }
        // The video height is the drag offset: the list and the holder share this listener,
        // bounded by minVideoHeight and maxVideoHeight.
        dragListener = new ScrollDragHelper.DragListener() {
            @Override
            public boolean onDrag(int dy) {
                if (!VideoDetailFragment.this.canDragVideo()) {
                    return false;
                }
                // A zero step counts as handled without moving.
                if (dy == 0) {
                    return true;
                }
                // Example with min 200 and max 600 px: at 550, dy 100 targets 650, clamps to 600
                // and returns false because the step was cut short; dy -100 moves to 450 and
                // returns true.
                int targetOffset = getCurrentOffset() + dy;
                int finalOffset = Math.min(Math.max(targetOffset, getMinOffset()), getMaxOffset());
                VideoDetailFragment.this.adjustVideoHeight(finalOffset);
                return targetOffset == finalOffset;
            }

            @Override
            public void setOffset(int offset) {
                if (!VideoDetailFragment.this.canDragVideo()) {
                    return;
                }
                VideoDetailFragment.this.adjustVideoHeight(offset);
            }

            @Override
            public int getMaxOffset() {
                return VideoDetailFragment.this.maxVideoHeight;
            }

            @Override
            public int getMinOffset() {
                return VideoDetailFragment.this.minVideoHeight;
            }

            @Override
            public int getCurrentOffset() {
                // Reads the holder's laid-out height.
                return controller.motionLayout.getHeight();
            }

            @Override
            public boolean shouldIntercept(View activeView, int direction) {
                // A swipe-up folds the detail view's tool bar when swiping to next is enabled, even
                // if the video cannot be dragged (the host shows it again once the list rests).
                if (DisplaySettings.getInstance().enableSwipeToNext.getValue() && direction == 1) {
                    DetailView detailView = VideoDetailFragment.this.getDetailHost();
                    if (detailView != null) {
                        detailView.setToolbarVisible(false);
                    }
                }
                // The tool bar is folded before this check, so it folds even when dragging is off.
                if (!VideoDetailFragment.this.canDragVideo()) {
                    return false;
                }
                // While the list is not at its top, the list scrolls instead of the video
                // resizing.
                if (VideoDetailFragment.this.stateController != null
                        && activeView == VideoDetailFragment.this.stateController.listView
                        && !ArticleUtils.isListAtTop(VideoDetailFragment.this.stateController.listView)) {
                    return false;
                }
                int offset = getCurrentOffset();
                // At max height direction 2 is not intercepted, and at min height direction 1 is
                // not; every other case is intercepted.
                return (offset != getMaxOffset() || direction != 2) && (offset != getMinOffset() || direction != 1);
            }
        };
        if (controller.listView instanceof MyListViewV9) {
            ((MyListViewV9) controller.listView).setDragListener(dragListener, overScroller);
        }
        controller.motionLayout.setDragListener(dragListener, overScroller);
        // The holder starts at full height.
        controller.motionLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxVideoHeight));
        if (appData.isDebugMode()) {
            DebugSwitch.setEnabled(true);
        }
        fontSizePref = appData.getFontSizePref();
        // The controller rides on the root view as its tag; the scroll listener reads it back from
        // rootView.
        view.setTag(controller);
        // Set before the adapter is built so comment-list profile opens carry these values.
        eventParams.put("enter_profile_position", "detail");
        eventParams.put("enter_profile_click_by", "detail_page_comment_list");
        controller.commentPanel = new CommentAdapter(context, eventParams, this, impressionAdapter,
                commentImpressionItem);
        controller.commentPanel.setArticle(getArticle());
        controller.commentPanel.setEventParams(buildLogPbEvent(article));
        // Starts as scrolled; scrollToComments and resetCommentScroll clear it.
        controller.commentPanel.scrolled = true;
        View footer = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.ss_new_comment_footer,
                controller.listView, false);
        controller.footerView = footer.findViewById(com.ss.android.media.R.id.ss_footer_content);
        // Footer state for loading and more; it starts hidden.
        controller.feedAdapter = new BottomActionHolder(controller.footerView);
        controller.feedAdapter.hide();
        controller.listView.addFooterView(footer, null, false);
        View topRoot = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_video_layout,
                controller.listView, false);
        View actionSectionView = layoutInflater.inflate(DetailActionHelper.getLayoutResId(), controller.listView, false);
        View headerView = layoutInflater.inflate(com.ss.android.article.pagenewark.R.layout.detail_info_second_header,
                controller.listView, false);
        // Receives the related sizes from initLayoutParams and the ad width from onCreateView.
        controller.dataHolder = new ArticleInfoHolder(getActivity(), layoutInflater, actionSectionView, headerView,
                relatedImageWidth, relatedImageHeight, relatedSquareImageSize, relatedAdWidth, adImageWidth, true,
                newCommentBar, FlavorConfig.isVideoFlavor);
        controller.dataHolder.bindSubscribeViews(view);
        controller.dataHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoDetailFragment.this.stateController != null
                        && VideoDetailFragment.this.stateController.dataHolder != null
                        && VideoDetailFragment.this.stateController.dataHolder.info != null) {
                    SubscribeItem item = VideoDetailFragment.this.stateController.dataHolder.info.subscribeInfo;
                    // A model without subscribe info gives the source row nothing to open.
                    if (item == null) {
                        return;
                    }
                    // The profile opens after the event params are built asynchronously and
                    // delivered on the main thread.
                    VideoDetailFragment.this.buildEventParams(VideoDetailFragment.this.article, false)
                            .getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                        @Override
                        public void onNext(Object o) {
                            onLogReady((JSONObject) o);
                        }

                        public void onLogReady(JSONObject logObj) {
                            EventParams profileParams = new EventParams(VideoDetailFragment.this.eventParams,
                                    NativeProfileInit.profileActivityClass.getName());
                            profileParams.put("enter_profile_click_by", "detail_page_author");
                            MyProfileChecker.getInstance().openProfile(VideoDetailFragment.this.context,
                                    item.getId(), item.getName(), item.getAvatarUrl(), "detail_page_source",
                                    "detail", profileParams);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
                }
            }
        });
        controller.dataHolder.subscribeFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailStateController current = VideoDetailFragment.this.stateController;
                if (current == null) {
                    return;
                }
                DetailModel model = current.dataHolder.info;
                if (model != null && model.subscribeInfo != null) {
                    // The button stays disabled until onFollowResult re-enables it; the request
                    // asks for the opposite of the model's state.
                    v.setEnabled(false);
                    VideoDetailFragment.this.showFollowProgress(model.isFollowing);
                    SubscribeManager.getInstance().changeSubscription(!model.isFollowing, model.subscribeInfo,
                            new SubscribeCallbacks.SubscribeCallback() {
                                @Override
                                public void onSubscribeResult(boolean success, long originGid, boolean isFollowing) {
                                    // The callback's success flag goes first and its isFollowing
                                    // second.
                                    VideoDetailFragment.this.onFollowResult(success, isFollowing, "NatantView");
                                }

                                @Override
                                public void onRequestPrivate() {
                                    ToastUtils.showResText(com.ss.android.R.string.buzz_follow_private_accout_request_toast, 0);
                                }
                            });
                }
            }
        });
        // Shared by like and bury; clicks closer than 350 ms apart are throttled.
        ThrottledClickListener likeListener = new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                if (VideoDetailFragment.this.stateController != null
                        && VideoDetailFragment.this.stateController.dataHolder != null) {
                    if (v == VideoDetailFragment.this.stateController.dataHolder.digButton) {
                        VideoDetailFragment.this.eventParams.put("like_by", "click_button");
                        if (VideoDetailFragment.this.diggHelper.toggleDigg(true, false)) {
                            VideoDetailFragment.this.onDiggResult("detail");
                        }
                    } else if (v == VideoDetailFragment.this.stateController.dataHolder.buryButton) {
                        VideoDetailFragment.this.eventParams.put("action_position", "detail");
                        if (VideoDetailFragment.this.diggHelper.toggleBury(true)) {
                            VideoDetailFragment.this.onBuryClick();
                        }
                    }
                }
            }
        };
        controller.dataHolder.digButton.setOnClickListener(likeListener);
        controller.dataHolder.buryButton.setOnClickListener(likeListener);
        // Only when the save button is shown. A click downloads and, if the article is not yet
        // saved, saves it at position 1.
        if (controller.dataHolder.showSaveVideo && controller.dataHolder.saveVideoView != null) {
            // Download status 2 is what this code calls in library: the button is not clickable
            // and shows the downloaded label.
            boolean inLibrary = VideoCacheManager.getDownloadStatus(getArticle().getVideoId()) == 2;
            controller.dataHolder.saveVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailFragment.this.downloadVideo("bottom_bar");
                    if (!VideoDetailFragment.this.article.mUserRepin) {
                        VideoDetailFragment.this.toggleRepin(1);
                    }
                }
            });
            controller.dataHolder.saveVideoView.setClickable(!inLibrary);
            if (getArticle() != null) {
                int stringRes = inLibrary ? com.ss.android.R.string.video_download_downloaded
                        : com.ss.android.R.string.video_download_download;
                ViewUtils.setVisibility(controller.dataHolder.saveVideoProgress, View.GONE);
                controller.dataHolder.saveVideoIcon.setImageDrawable(IconDrawables.downloadIcon(getContext(), inLibrary,
                        com.ss.android.media.R.color.c2));
                controller.dataHolder.saveVideoText.setText(getResources().getString(stringRes));
            }
        }
        // article is read directly, so initViews needs an article.
        controller.dataHolder.favorButton.setSelected(article.mUserRepin);
        controller.dataHolder.favorButton.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                // The selection flips immediately for feedback; onFavorClick sets it again from
                // the DetailFlag that toggleRepin posts.
                v.setSelected(!v.isSelected());
                VideoDetailFragment.this.toggleRepin(2);
            }
        });
        diggHelper.bindViews(controller.dataHolder.digButton, controller.dataHolder.buryButton, view);
        controller.dataHolder.digButton.setSelected(article.mUserDigg);
        // Zero or negative counts show the empty label instead of a number.
        controller.dataHolder.digButton.setText(article.mDiggCount > 0
                ? ArticleUtils.formatCount(context, article.mDiggCount)
                : context.getString(com.ss.android.R.string.action_forall_digg_empty));
        // The old comment bar opens the writer from the comment head.
        if (!newCommentBar && controller.dataHolder.commentHeadEntry != null) {
            View.OnClickListener writeCommentListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailFragment.this.sendEvent(
                            new ArticleEvents.ArticleCommentWriteownClickEvent(VideoDetailFragment.this.eventParams),
                            null, null, null, true);
                    VideoDetailFragment.this.writeComment("article_bottom");
                }
            };
            controller.dataHolder.commentHeadEntry.setOnClickListener(writeCommentListener);
        }
        if (controller.dataHolder.commentTitleText != null) {
            controller.dataHolder.commentTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailFragment.this.writeComment("comment_list_top");
                }
            });
        }
        // Three headers go in this order: video info, action row, second header. scrollToComments
        // derives its targets from the header count.
        controller.listView.addHeaderView(topRoot, null, false);
        controller.headerController = new DetailHeaderController(context, topRoot);
        controller.listView.addHeaderView(actionSectionView, null, false);
        controller.listView.addHeaderView(headerView, null, false);
        controller.listView.setAdapter(controller.commentPanel);
        // Pages comments into the same adapter and footer the list shows.
        commentController = new CommentListManager(context, article, controller.commentPanel,
                controller.feedAdapter, controller.dataHolder.commentHeadEntry);
        commentController.setShowFooter(false);
        // Reads the controller through the root's tag on each call, so a null root stops the work.
        controller.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private DetailStateController getController(AbsListView view) {
                View root = VideoDetailFragment.this.rootView;
                if (root == null) {
                    return null;
                }
                Object tag = VideoDetailFragment.this.rootView.getTag();
                return tag instanceof DetailStateController ? (DetailStateController) tag : null;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DetailStateController current = getController(view);
                if (current == null) {
                    return;
                }
                // Any scroll marks the comment panel as scrolled.
                if (!current.commentPanel.scrolled) {
                    current.commentPanel.scrolled = true;
                }
                // When scrolling stops, frame sampling ends and visible related videos are
                // preloaded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (VideoDetailFragment.this.frameRateMonitor != null) {
                        VideoDetailFragment.this.frameRateMonitor.stop();
                    }
                    VideoDetailFragment.this.preloadVisibleRelated(current);
                }
                // Scroll state is forwarded to the comment-area tracker.
                VideoDetailFragment.this.commentAreaPresenter.getTracker().scrollListener
                        .onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DetailStateController current = getController(view);
                if (current == null) {
                    return;
                }
                if (VideoDetailFragment.this.frameRateMonitor != null) {
                    VideoDetailFragment.this.frameRateMonitor.start();
                }
                VideoDetailFragment.this.commentAreaPresenter.getTracker().scrollListener
                        .onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Every scroll updates natant stay time, related visibility and ad shows.
                VideoDetailFragment.this.updateNatantStayTime(current);
                VideoDetailFragment.this.checkRelatedVisibility(current);
                VideoDetailFragment.this.checkAdVisibility(current);
                // More comments are only requested when the last row is visible.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // A list that holds only headers and footers never triggers loading.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                // Nothing is requested offline.
                if (!NetworkUtils.isNetworkAvailable(VideoDetailFragment.this.context)) {
                    return;
                }
                // the last item is visible, load more comments
                if (VideoDetailFragment.this.commentController != null
                        && VideoDetailFragment.this.commentController.hasMore()
                        && !VideoDetailFragment.this.commentController.isLoading()) {
                    VideoDetailFragment.this.loadMoreComments();
                }
            }
        });
        // Thumbnails in the like-share row share the article via thumbClickListener.
        DetailActionHelper.setItemClickListener(controller.dataHolder.likeShareLayout, thumbClickListener);
        stateController = controller;
    }

    /**
     * The first call only binds the service; the connection callback then downloads whatever is
     * article at connect time. Later calls reuse the bound downloader.
     */
    private void downloadVideo(String downloadPosition) {
        if (downloadService == null) {
            // Marked before binding, so onDestroy unbinds even if the service never connects.
            downloadBindRequested = true;
            VideoDownloadHelper.checkNetworkAndDownload(getActivity(), downloadServiceConnection);
        } else {
            downloadService.download(article);
        }
        EventConstants.RtDownloadEvent event = new EventConstants.RtDownloadEvent();
        // Every non-wifi network type is reported as 4g.
        event.mNetwork = NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
        eventParams.put("download_position", downloadPosition);
        event.combineMapV3(StatisticParams.buildDownloadParams(eventParams, null));
        EventReporter.report(context, event);
    }

    // preload the related videos that are visible on screen
    private void preloadVisibleRelated(DetailStateController controller) {
        if (controller == null) {
            return;
        }
        DetailView detailView = getDetailHost();
        if (detailView == null) {
            return;
        }
        // article must not be null; without a cached model or related items nothing is preloaded.
        DetailModel model = infoCache.get(article.mGroupId);
        if (model != null && !model.relatedItems.isEmpty()) {
            int[] location = new int[2];
            controller.motionLayout.getLocationOnScreen(location);
            // Visible window: the item's top must lie above the title bar location and its bottom
            // below the bottom of the video holder.
            int currentOffset = location[1] + controller.motionLayout.getHeight();
            int[] headerLocation = detailView.getTitlebarLocation();
            int actionBarBottomOnScreen = headerLocation[1];
            for (int i = 0; i < controller.dataHolder.relatedNews.getChildCount(); i++) {
                View itemView = controller.dataHolder.relatedNews.getChildAt(i);
                // headerLocation is reused as scratch after its y has been saved.
                itemView.getLocationOnScreen(headerLocation);
                boolean isViewVisible = headerLocation[1] < actionBarBottomOnScreen
                        && headerLocation[1] > currentOffset - itemView.getHeight();
                // Child views beyond the model's list are ignored.
                if (i >= 0 && i < model.relatedItems.size()) {
                    RelatedItem item = model.relatedItems.get(i);
                    if (isViewVisible && item.hasArticle() && (item.article.mVideo.isPreloadableVideo()
                            || item.article.mVideo.isEmbeddedVideo() || item.article.mVideo.isWebEmbedVideo()
                            || item.article.mVideo.isExternalVideo() || item.article.mVideo.isThirdPartyVideo()
                            || item.article.mVideo.isIframeVideo())) {
                        // Only the listed video kinds are preloaded.
                        VideoCacheManager.preload(context, item.article);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadVideoProgress(VideoDownloadProgressEvent event) {
        if (event == null) {
            return;
        }
        onDownloadProgress(event.isDownloading(), event.getVideoId(), event.getTotal(), event.getProgress());
    }

    private void onFollowResult(boolean isFollow, boolean isFollowSuccess, String viewSection) {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        DetailModel model = controller.dataHolder.info;
        if (model != null && model.subscribeInfo != null) {
            controller.dataHolder.subscribeFollow.setEnabled(true);
            // A failed request restores the button from the model and sends no event.
            if (!isFollow) {
                updateFollowState(model.isFollowing);
                return;
            }
            // The article, the model and the button all take the callback's isFollowing value.
            article.mUserSubscription = isFollowSuccess ? 1 : 0;
            model.isFollowing = isFollowSuccess;
            updateFollowState(isFollowSuccess);
            Map<String, Object> categoryParamsMap = new HashMap<>();
            categoryParamsMap.put("View Section", viewSection);
            // Follow and unfollow each report a legacy event and a v3 event, with position detail.
            if (isFollowSuccess) {
                ArticleEvents.SubscribeSourceFollowEvent followEvent = new ArticleEvents.SubscribeSourceFollowEvent();
                followEvent.mSubscribeSourceId = String.valueOf(model.subscribeInfo.getId());
                followEvent.mSource = eventParams.getString("follow_source", "");
                followEvent.mPosition = "detail";
                reportEvent(followEvent, null, categoryParamsMap);
                EventReporter.report(BaseApplication.getInstance(), followEvent.toV3(eventParams));
            } else {
                ArticleEvents.SubscribeSourceUnfollowEvent unfollowEvent = new ArticleEvents.SubscribeSourceUnfollowEvent();
                unfollowEvent.mSubscribeSourceId = String.valueOf(model.subscribeInfo.getId());
                unfollowEvent.mSource = eventParams.getString("follow_source", "");
                unfollowEvent.mPosition = "detail";
                reportEvent(unfollowEvent, null, categoryParamsMap);
                EventReporter.report(BaseApplication.getInstance(), unfollowEvent.toV3(eventParams));
            }
        }
    }

    void scrollToTop() {
        if (stateController != null && stateController.listView != null
                && stateController.listView.getVisibility() != View.GONE) {
            // Jumps to the first row unless the list is gone.
            stateController.listView.setSelection(0);
        }
    }

    private void loadArticleInfo() {
        if (stateController == null) {
            return;
        }
        DetailStateController controller = stateController;
        // Clears the shown and target flags and empties the comment list before binding.
        controller.infoLoaded = false;
        controller.articleShown = false;
        controller.isTargetArticle = false;
        controller.commentPanel.setComments((CommentListData) null);
        controller.commentPanel.notifyDataSetChanged();
        Article article = VideoDetailFragment.this.article;
        long fallbackGroupId = this.fallbackGroupId;
        controller.dataHolder.bindArticle(article);
        long groupId = article != null ? article.mGroupId : fallbackGroupId;
        // The article matching commentGroupId becomes the target at most once, guarded by
        // targetShown.
        if (article != null && article.mGroupId == commentGroupId && commentGroupId > 0L && !targetShown) {
            targetShown = true;
            controller.isTargetArticle = true;
        }
        // The detail mode decides which bottom sections show before any data binds.
        updateDetailMode();
        bindArticleInfo(controller, article, groupId, false, false);
        SettingsManager.getInstance().getClass();
        setUseGoodScroll(controller, false);
    }

    public int getDetailMode() {
        Article article = getArticle();
        if (article == null) {
            return 0;
        }
        return article.getDetailMode();
    }

    void bindArticleInfo(DetailStateController controller, Article article, long groupId, boolean isReload,
                         boolean hasTask) {
        if (controller == null) {
            return;
        }
        long itemId;
        int aggrType;
        if (article != null) {
            // A present article overrides the passed group id; otherwise item id and aggr type are
            // 0.
            groupId = article.mGroupId;
            itemId = article.mItemId;
            aggrType = article.mAggrType;
        } else {
            itemId = 0L;
            aggrType = 0;
        }
        DetailView detailView = getDetailHost();
        // A deleted article with a host stops here; without a host it goes on without the player.
        if (article != null && article.mDeleted) {
            if (detailView != null) {
                detailView.onArticleDeleted();
                return;
            }
        } else {
            initVideoPlayer(controller, article);
        }
        if (controller.articleShown) {
            long now = System.currentTimeMillis();
            // Marks read when the stored read time is under a minute old.
            if (article != null && now - article.mReadTimestamp < 60000L) {
                markRead(article);
            }
            // Starts detail stay timing if none is running.
            if (viewStartTime <= 0L) {
                viewStartTime = now;
                itemIdInfo = new ItemIdInfo(groupId, itemId, aggrType);
            }
        }
        controller.dataHolder.bindArticle(article);
        loadDetailInfo(article, false, false);
        buildCurrentLogPb(groupId);
    }

    private void buildCurrentLogPb(long groupId) {
        DetailView detailView = getDetailHost();
        if (detailView != null && detailView.getDetailInfo() != null) {
            // Stops when the host's detail info belongs to another group.
            if (detailView.getDetailInfo().groupId != groupId) {
                return;
            }
            ArticleEvents.LogPbEvent event = new ArticleEvents.LogPbEvent();
            event.combineEvent(getSourceParam(), buildEventParams(article, true),
                    buildArticleParams(article, false));
            event.combineJsonObject(logExtra);
        }
    }

    void loadDetailInfo(Article article, boolean isRefresh, boolean hasTask) {
        // Hides related, ads and comments until onPartLoaded shows them.
        setRelatedAndCommentVisibility(false);
        if (article != null) {
            DetailModel model = infoCache.get(article.mGroupId);
            long now = System.currentTimeMillis();
            // reload when nothing is cached or the cache is older than ten minutes
            boolean miss = model == null || now - model.fetchTime > 600000L;
            // Worked cases: cached 5 min ago → delivered from cache; 11 min ago with network →
            // reloaded; 11 min ago offline → stale model delivered; nothing cached and offline →
            // null delivered and the error state shows. hasTask true always goes to the loader.
            if (!hasTask && (!miss || !NetworkUtils.isNetworkAvailable(context))) {
                onArticleInfoLoaded(model, article);
            } else {
                // The count type is apn for notification opens and detailSource otherwise.
                infoLoader.loadData(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
            }
        }
        // On refresh the toolbar rebinds, and a new CommentListManager takes the article, so
        // loadComments below pages the new article.
        if (isRefresh) {
            if (toolbarView != null) {
                toolbarView.bindArticle(article);
            }
            if (stateController.commentPanel != null) {
                commentController = new CommentListManager(context, article, stateController.commentPanel,
                        stateController.feedAdapter, stateController.dataHolder.commentHeadEntry);
                commentController.setShowFooter(false);
            }
        }
        loadComments(article);
    }

    private void setRelatedAndCommentVisibility(boolean isShow) {
        Logger.i("CommentRelated", "setRelatedAndCommentVisibility: " + isShow);
        // INVISIBLE keeps the layout space, so the list keeps its positions when these appear.
        stateController.dataHolder.relatedNewsLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        stateController.dataHolder.relatedHeaderDivider.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        ViewUtils.setVisibility(stateController.dataHolder.adTopView, isShow ? View.VISIBLE : View.INVISIBLE);
        ViewUtils.setVisibility(stateController.dataHolder.adBottomView, isShow ? View.VISIBLE : View.INVISIBLE);
        if (commentController != null) {
            // A banned article keeps comments hidden even when the rest shows.
            commentController.onVisibilityChanged(isCommentBanned() ? false : isShow);
        }
    }

    private void resetLoadFlags() {
        // Used when the article changes in place, so the next article must report both parts
        // again.
        loadFlags = 0;
        setRelatedAndCommentVisibility(false);
    }

    // 1: comments loaded, 16: article info loaded
    private void onPartLoaded(int flag) {
        // Example: comments (1) then info (16) give 17 and reveal the sections; a repeat of either
        // part leaves the value unchanged.
        loadFlags = flag | loadFlags;
        if (loadFlags == 17) {
            setRelatedAndCommentVisibility(true);
        }
    }

    void markRead(Article article) {
        if (article == null) {
            return;
        }
        // Stamps the current time and saves it to ArticleCache when a cache is available.
        article.mReadTimestamp = System.currentTimeMillis();
        ArticleCache cache = ArticleCache.getInstance(context);
        if (cache == null) {
            return;
        }
        cache.saveReadTimestamp(article);
    }

    /**
     * Runs on the loader's thread; any Throwable yields null, which onArticleInfoLoaded shows as
     * the error state.
     */
    DetailModel queryDetailModel(String key, Article article, String countType) {
        if (article == null) {
            return null;
        }
        String category = this.category;
        try {
            long feedPosition = this.feedPosition;
            return ArticleQueryThread.loadDetailModel(articleManager, article, feedPosition, category, 0, countType, null);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onCommentPosted(CommentItem comment) {
        if (isDestroyed()) {
            return;
        }
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        Article article = VideoDetailFragment.this.article;
        if (article != null && comment != null) {
            // Comments for another group, or with empty text, are ignored.
            if (article.mGroupId != comment.mGroupId) {
                return;
            }
            if (StringUtils.isEmpty(comment.mContent)) {
                return;
            }
            // With no reply target the comment is added and the list scrolls to it; otherwise it
            // goes under replyItem. Either way the count rises by one and replyItem is cleared.
            if (replyItem == null) {
                commentController.addComment(comment);
                article.mCommentCount++;
                controller.dataHolder.setCommentBottomSpaceVisible(false);
                updateArticleStats(article);
                scrollToComments(true, 1, true);
            } else {
                commentController.insertReply(replyItem, comment);
                article.mCommentCount++;
                controller.dataHolder.setCommentBottomSpaceVisible(false);
                updateArticleStats(article);
            }
            replyItem = null;
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while detached.
        if (!isAdded()) {
            return;
        }
        if (detailPresenter != null) {
            detailPresenter.tryPostPending();
        }
    }

    void onArticleInfoLoaded(DetailModel entry, Article article) {
        if (isDestroyed()) {
            return;
        }
        // Late results for an article the page has since switched away from are dropped. This is
        // why callers must set VideoDetailFragment.this.article before calling loadDetailInfo.
        if (article == null || article != VideoDetailFragment.this.article) {
            return;
        }
        // A null model shows the error state but still sets flag 16, so comments can still reveal
        // once they arrive.
        if (entry == null) {
            long groupId = article.mGroupId;
            if (Logger.isDebug()) {
                ToastUtils.showText("load info failed: " + groupId, 0);
            }
            if (stateController != null) {
                stateController.showErrorState();
            }
            onPartLoaded(16);
            return;
        }
        if (stateController != null) {
            stateController.updateState(false);
        }
        if (Logger.isDebug()) {
            Logger.d("DetailActivity", "onArticleInfoLoaded " + entry.groupId);
        }
        DetailView detailView = getDetailHost();
        // The fetch time is stamped when a loaded model is first delivered, not when it was
        // requested; a model delivered again from infoCache keeps its time, so the ten-minute
        // freshness check in loadDetailInfo counts from the first delivery.
        if (infoCache.get(entry.groupId) != entry) {
            entry.fetchTime = System.currentTimeMillis();
        }
        // The put also moves the group to the newest end of the access order.
        infoCache.put(entry.groupId, entry);
        DetailStateController controller = stateController;
        boolean updated = false;
        // Each numeric field is copied only when it is non-negative and differs, and the copy sets
        // updated; favorState, when not copied, is set to -1 in the model.
        if (entry.diggCount >= 0 && article.mDiggCount != entry.diggCount) {
            article.mDiggCount = entry.diggCount;
            updated = true;
        }
        if (entry.buryCount >= 0 && article.mBuryCount != entry.buryCount) {
            article.mBuryCount = entry.buryCount;
            updated = true;
        }
        if (entry.favorState >= 0 && article.mViewCount != entry.favorState) {
            article.mViewCount = entry.favorState;
            updated = true;
        } else {
            entry.favorState = -1;
        }
        if (entry.shareCount >= 0 && article.mRecommendCount != entry.shareCount) {
            article.mRecommendCount = entry.shareCount;
            updated = true;
        }
        if (entry.commentTotal >= 0 && article.mReadCount != entry.commentTotal) {
            article.mReadCount = entry.commentTotal;
            updated = true;
        }
        if (controller != null) {
            // Extra header info binds on every delivery.
            controller.headerController.bindExtra(entry.extraInfo);
        }
        if (entry.adType >= 0 && article.mLikeCount != entry.adType) {
            article.mLikeCount = entry.adType;
            updated = true;
        }
        // These boolean fields are copied whenever they differ.
        if (article.mUserDigg != entry.isVideo) {
            article.mUserDigg = entry.isVideo;
            updated = true;
        }
        if (article.mUserBury != entry.isDeleted) {
            article.mUserBury = entry.isDeleted;
            updated = true;
        }
        // String fields are copied when non-empty and different; otherwise they are set to null in
        // the model.
        if (!StringUtils.isEmpty(entry.shareTitle) && !entry.shareTitle.equals(article.mShareUrl)) {
            article.mShareUrl = entry.shareTitle;
            updated = true;
        } else {
            entry.shareTitle = null;
        }
        if (!StringUtils.isEmpty(entry.shareUrlText) && !entry.shareUrlText.equals(article.mDisplayUrl)) {
            article.mDisplayUrl = entry.shareUrlText;
            updated = true;
        } else {
            entry.shareUrlText = null;
        }
        if (!StringUtils.isEmpty(entry.shareDesc) && !entry.shareDesc.equals(article.mDisplayTitle)) {
            article.mDisplayTitle = entry.shareDesc;
            updated = true;
        } else {
            entry.shareDesc = null;
        }
        // entry.isDigged marks the article deleted with no comments.
        if (entry.isDigged) {
            article.mDeleted = true;
            article.mCommentCount = 0;
        }
        // A mismatch between entry.hasError and mBanComment flips mBanComment and reloads
        // comments; a banned article then shows the empty list.
        if (entry.hasError && !article.mBanComment) {
            article.mBanComment = true;
            loadComments(article);
            updated = true;
        }
        if (!entry.hasError && article.mBanComment) {
            article.mBanComment = false;
            loadComments(article);
            updated = true;
        }
        // A new mode also re-runs updateDetailMode.
        if (entry.pageNumber != article.mToolbarStyle) {
            article.mToolbarStyle = entry.pageNumber;
            updateDetailMode();
            updated = true;
        }
        if (entry.hasMoreRelated != article.mEnableVideoShareDownload) {
            article.mEnableVideoShareDownload = entry.hasMoreRelated;
            updated = true;
        }
        // Changes go to ArticleCache unless entry.isDigged.
        if (updated && !entry.isDigged) {
            ArticleCache.getInstance(context).updateStats(entry);
        }
        if (!TextUtils.isEmpty(entry.referrer) && !entry.referrer.equals(article.shareImageUrl)) {
            article.shareImageUrl = entry.referrer;
        }
        updateArticleStats(article);
        // Views bind only if the article is still current.
        if (controller != null && VideoDetailFragment.this.article == article) {
            // A deleted article hides the video, drops its related items and tells the host,
            // without setting flag 16.
            if (article.mDeleted) {
                hideVideo(controller);
                entry.relatedItems.clear();
                controller.dataHolder.setCommentBottomSpaceVisible(false);
                if (detailView != null) {
                    detailView.onArticleDeleted();
                }
                return;
            }
            controller.dataHolder.bindInfo(entry, relatedClickListener, relatedHeaderClickListener, this);
            controller.dataHolder.bindAdViews();
            controller.dataHolder.bindSubscribe(entry.subscribeInfo);
            cacheRelatedItems(entry);
            if (detailView != null) {
                detailView.onPageFinished();
            }
            // Posted so that preloading measures the related views after they are laid out.
            controller.dataHolder.relatedNews.post(new Runnable() {
                @Override
                public void run() {
                    VideoDetailFragment.this.preloadVisibleRelated(controller);
                }
            });
        }
        // The comment panel and the digg helper follow the current article before flag 16 is set.
        stateController.commentPanel.setArticle(VideoDetailFragment.this.article);
        stateController.commentPanel.setEventParams(buildLogPbEvent(VideoDetailFragment.this.article));
        diggHelper.setArticle(article);
        diggHelper.setDetailState(entry);
        onPartLoaded(16);
    }

    private void updateDetailMode() {
        if (getArticle() == null) {
            return;
        }
        if (stateController == null) {
            return;
        }
        // Mode 0 shows the bottom contents and the comment title. Mode 1 keeps the bottom contents
        // but hides the footer and the title and empties the comments. Mode 2 also hides the
        // bottom contents.
        switch (getDetailMode()) {
            case 0:
                stateController.dataHolder.setBottomContentsVisibility(View.VISIBLE);
                ViewUtils.setVisibility(stateController.dataHolder.commentTitleText, View.VISIBLE);
                Logger.i("CommentRelated", "set second header visibility");
                break;
            case 1:
                stateController.feedAdapter.hide();
                stateController.dataHolder.setBottomContentsVisibility(View.VISIBLE);
                ViewUtils.setVisibility(stateController.dataHolder.commentTitleText, View.GONE);
                stateController.commentPanel.setComments((CommentListData) null);
                stateController.commentPanel.notifyDataSetChanged();
                break;
            case 2:
                stateController.dataHolder.setBottomContentsVisibility(View.GONE);
                ViewUtils.setVisibility(stateController.dataHolder.commentTitleText, View.GONE);
                stateController.feedAdapter.hide();
                stateController.commentPanel.setComments((CommentListData) null);
                stateController.commentPanel.notifyDataSetChanged();
                break;
            default:
                break;
        }
        DetailView detailView = getDetailHost();
        if (detailView != null) {
            detailView.onArticleUpdated(getArticle());
        }
    }

    private boolean isRelatedMode() {
        int mode = getDetailMode();
        // Modes 1 and 2 skip comment loading in loadComments and loadMoreComments.
        return mode == 1 || mode == 2;
    }

    private void cacheRelatedItems(DetailModel info) {
        // An empty list keeps the previous items.
        if (info != null && !info.relatedItems.isEmpty()) {
            relatedItems.clear();
            relatedItems.addAll(info.relatedItems);
        }
    }

    private String saveRelatedFeedState(int selection) {
        if (article != null && !relatedItems.isEmpty() && selection >= 0) {
            String key = article.getItemKey();
            List<CellRef> articles = new ArrayList<>();
            for (RelatedItem item : relatedItems) {
                // Articles become cells, ads a type-5 cell and anything else null, so positions
                // match the list. Example: selection 2 stores offset 2 under the article's item
                // key and returns that key.
                articles.add(item.hasArticle() ? new CellRef("", "", 0L, item.article)
                        : item.hasAd() ? new CellRef(5, "", "", 0L) : null);
            }
            FeedState feedState = new FeedState();
            feedState.articles = articles;
            feedState.offset = selection;
            appData.putFeedState(feedState, 3, key);
            return key;
        }
        // Nothing is stored without an article, related items and a non-negative selection; null
        // is returned.
        return null;
    }

    private void loadMoreComments() {
        DetailStateController controller = stateController;
        if (controller != null && !isRelatedMode()) {
            // Without an article the footer hides and nothing loads.
            if (article == null) {
                controller.feedAdapter.hide();
                return;
            }
            controller.feedAdapter.showLoading();
            // Comment results go through the same subscriber as the first page.
            commentController.loadComments().subscribe(createCommentSubscriber());
            tagReusableItems();
        }
    }

    public void tagReusableItems() {
        if (stateController != null && stateController.listView != null) {
            int count = stateController.listView.getChildCount();
            // Tags every visible list child with item_reuse_tag set to TRUE.
            for (int i = 0; i < count; i++) {
                stateController.listView.getChildAt(i).setTag(com.ss.android.article.pagenewark.R.id.item_reuse_tag,
                        Boolean.TRUE);
            }
        }
    }

    private void updateNatantStayTime(DetailStateController controller) {
        if (controller != null && controller.dataHolder != null) {
            if (article == null) {
                return;
            }
            // Timing runs while the video area has height and the page is active; otherwise an
            // open stretch is folded into totalStayTime.
            if (maxVideoHeight > 0 && isPageActive()) {
                if (stayStartTime <= 0L) {
                    stayStartTime = System.currentTimeMillis();
                }
            } else if (stayStartTime > 0L) {
                totalStayTime += System.currentTimeMillis() - stayStartTime;
                stayStartTime = 0L;
            }
        }
    }

    @Override
    public void onSubscribeChanged(long sourceId, boolean isSubscribed) {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        DetailModel model = controller.dataHolder.info;
        if (model != null && model.subscribeInfo != null) {
            // Re-reads the subscription of the shown source from SubscribeManager, whatever
            // sourceId changed.
            updateFollowState(model.isFollowing = SubscribeManager.getInstance().isSubscribed(model.subscribeInfo.getId()));
        }
    }

    private void updateFollowState(boolean isFollow) {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        // article must not be null here.
        article.mUserSubscription = isFollow ? 1 : 0;
        controller.dataHolder.onFollowChanged(isFollow);
        controller.dataHolder.subscribeFollow.setSelected(isFollow);
        // -1 is the ARGB value for opaque white.
        controller.dataHolder.subscribeFollow.setTextColor(isFollow
                ? ContextCompat.getColor(context, com.ss.android.media.R.color.C3_test) : -1);
        controller.dataHolder.subscribeFollow.setText(isFollow ? com.ss.android.R.string.subscribe_following
                : com.ss.android.R.string.subscribe_follow);
        // Hides the spinner that showFollowProgress shows.
        controller.dataHolder.loadingProgressView.setVisibility(View.GONE);
    }

    private void showFollowProgress(boolean flag) {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        if (controller.dataHolder == null) {
            return;
        }
        if (controller.dataHolder.loadingProgressView != null) {
            // The spinner colour follows the state before the change; the button text is cleared
            // while it spins.
            controller.dataHolder.loadingProgressView.setColor(flag
                    ? ContextCompat.getColor(context, com.ss.android.media.R.color.C7_test) : -1);
            controller.dataHolder.subscribeFollow.setText("");
            controller.dataHolder.loadingProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int source) {
        // Reacts only to logins, only with the new comment bar and only when an avatar view
        // exists.
        if (newCommentBar && stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.avatarIcon != null && isLogin) {
            if (AccountManager2.getInstance().isLogin()) {
                GlideImageLoader.loadAvatar(getContext(), AccountManager2.getInstance().getAvatarUrl(),
                        stateController.dataHolder.avatarIcon, com.ss.android.media.R.drawable.headportrait_loading);
            } else {
                GlideImageLoader.loadResource(getContext(),
                        Integer.valueOf(com.ss.android.media.R.drawable.headportrait_loading),
                        stateController.dataHolder.avatarIcon);
            }
        }
    }

    private void checkRelatedVisibility(DetailStateController controller) {
        // Needs a cached model for the current group and an attached host.
        if (article != null && infoCache != null && infoCache.get(article.mGroupId) != null) {
            DetailView detailView = getDetailHost();
            if (detailView == null) {
                return;
            }
            try {
                DetailModel model = infoCache.get(article.mGroupId);
                int size = controller.dataHolder.relatedNews.getChildCount();
                int[] location = new int[2];
                int[] relatedViewLocation = new int[2];
                for (int i = 0; i < size; i++) {
                    // The video bottom and the title bar location are read again for each item.
                    controller.motionLayout.getLocationOnScreen(relatedViewLocation);
                    boolean visible = true;
                    int offset = relatedViewLocation[1] + controller.motionLayout.getHeight();
                    relatedViewLocation = detailView.getTitlebarLocation();
                    int actionBarBottomOnScreen = relatedViewLocation[1];
                    View layout = controller.dataHolder.relatedNews.getChildAt(i);
                    layout.getLocationOnScreen(location);
                    RelatedItem item = model.relatedItems.get(i);
                    // Visible means the item's top lies above the title bar location and its
                    // bottom below the bottom of the video holder.
                    if (location[1] >= actionBarBottomOnScreen || location[1] <= offset - layout.getHeight()) {
                        visible = false;
                    }
                    if (item.hasArticle()) {
                        String itemId = item.article.getItemKey();
                        // Seeds an unseen item as not visible, so the first visible pass counts as
                        // a change.
                        initVisibleState(itemId, false);
                        // only handle changes of visibility
                        if (!StringUtils.isEmpty(itemId) && visible != autoPlayStates.get(itemId).booleanValue()) {
                            autoPlayStates.remove(itemId);
                            autoPlayStates.put(itemId, visible);
                            updateStayRecord(itemId, layout.getTag(), visible);
                        }
                    } else if (visible && item.hasAd() && layout instanceof CommonAdView) {
                        CommonAdView adView = (CommonAdView) layout;
                        adView.onVisible();
                        adView.sendShowEvent();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void checkAdVisibility(DetailStateController controller) {
        // Nothing happens without the holder or a host.
        if (controller.dataHolder == null) {
            return;
        }
        DetailView detailView = getDetailHost();
        if (detailView == null) {
            return;
        }
        int[] viewLocation = new int[2];
        controller.motionLayout.getLocationOnScreen(viewLocation);
        int bottomDetailOnScreen = viewLocation[1] + controller.motionLayout.getHeight();
        int actionBarBottomOnScreen = detailView.getTitlebarLocation()[1];
        ArticleInfoHolder headerHolder = controller.dataHolder;
        View topAd = controller.dataHolder.adTopView;
        int[] topAdLocation = new int[2];
        topAd.getLocationOnScreen(topAdLocation);
        // Same window test as for related items; a zero height skips an ad that is not yet laid
        // out.
        boolean topVisible = topAdLocation[1] < actionBarBottomOnScreen
                && topAdLocation[1] + topAd.getHeight() > bottomDetailOnScreen;
        if (topVisible && topAd.getHeight() > 0) {
            headerHolder.adTopView.onVisible();
            headerHolder.adTopView.reportShow();
        }
        View bottomAd = headerHolder.adBottomView;
        int[] bottomAdLocation = new int[2];
        bottomAd.getLocationOnScreen(bottomAdLocation);
        boolean bottomVisible = bottomAdLocation[1] < actionBarBottomOnScreen
                && bottomAdLocation[1] + bottomAd.getHeight() > bottomDetailOnScreen;
        if (bottomVisible && bottomAd.getHeight() > 0) {
            headerHolder.adBottomView.onVisible();
            headerHolder.adBottomView.reportShow();
        }
    }

    private void updateStayRecord(String key, Object tag, boolean visible) {
        if (visible) {
            // Becoming visible opens a stretch; an item seen for the first time gets a new record
            // holding its tag.
            if (stayRecords.containsKey(key)) {
                stayRecords.get(key).startTime = System.currentTimeMillis();
            } else {
                StayRecord record = new StayRecord();
                record.startTime = System.currentTimeMillis();
                record.stayTime = 0L;
                record.tag = tag;
                stayRecords.put(key, record);
            }
        } else if (stayRecords.containsKey(key)) {
            StayRecord record = stayRecords.get(key);
            record.stayTime += System.currentTimeMillis() - record.startTime;
            record.maxStayTime = Math.max(System.currentTimeMillis() - record.startTime, record.maxStayTime);
            record.startTime = 0L;
        }
    }

    private void initVisibleState(String key, boolean visible) {
        // Empty keys are never seeded.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!autoPlayStates.containsKey(key)) {
            autoPlayStates.put(key, visible);
        }
    }

    private Subscriber<CommentListResponse2> createCommentSubscriber() {
        return new Subscriber() {
            @Override
            public void onNext(Object o) {
                onLoaded((CommentListResponse2) o);
            }

            @Override
            public void onCompleted() {
                // The host hears about completion even after the page has gone.
                DetailView detailView = VideoDetailFragment.this.getDetailHost();
                if (detailView != null) {
                    detailView.onCommentLoaded();
                }
            }

            public void onLoaded(CommentListResponse2 result) {
                // Results for a detached page, a null response or a page without a controller are
                // dropped.
                if (!VideoDetailFragment.this.isAdded()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (VideoDetailFragment.this.stateController == null) {
                    return;
                }
                // A successful response with a different total updates the count and the header.
                if (result.success && VideoDetailFragment.this.article != null
                        && VideoDetailFragment.this.article.mCommentCount != result.data.totalCount) {
                    VideoDetailFragment.this.article.mCommentCount = result.data.totalCount;
                    VideoDetailFragment.this.updateArticleStats(VideoDetailFragment.this.article);
                }
                // Flag 1 is set for any non-null response, whether successful or not.
                VideoDetailFragment.this.onPartLoaded(1);
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    private void loadComments(Article article) {
        // Nothing loads without an article or in modes 1 and 2, so flag 1 is never set in those
        // cases.
        if (article != null && !isRelatedMode()) {
            // A banned article shows an empty list with the sofa view and still counts as loaded.
            if (isCommentBanned()) {
                if (stateController != null && stateController.commentPanel != null
                        && stateController.dataHolder != null) {
                    stateController.commentPanel.setComments(new CommentListData());
                    stateController.commentPanel.notifyDataSetChanged();
                    stateController.dataHolder.updateSofaView(true);
                }
                onPartLoaded(1);
                return;
            }
            commentController.loadComments().subscribe(createCommentSubscriber());
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages are ignored while the page is inactive.
        if (!isActive()) {
            return;
        }
        // The comment presenter gets the first chance at each message.
        if (detailPresenter != null && detailPresenter.handleMessage(msg)) {
            return;
        }
        switch (msg.what) {
            case 10001:
                ToastUtils.showDrawableText(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_CommentPostOkay), com.ss.android.R.string.toast_report_ok,
                        0);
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

    private void scrollToComments(boolean isNewComment, int type, boolean force) {
        // Does nothing after destroy or without a controller.
        if (isDestroyed()) {
            return;
        }
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        int headerViewsCount = controller.listView.getHeaderViewsCount();
        Article article = getArticle();
        // Comment-first articles that force a scroll always use type 1.
        if (article != null && article.isCommentFirst() && force) {
            type = 1;
        }
        // Type 1 targets the header count minus one, type 4 targets position 2, and other types
        // the header count. With the three headers from initViews, type 1 targets position 2, the
        // last header.
        if (type != 1) {
            if (type == 4) {
                headerViewsCount = 2;
            }
        } else {
            headerViewsCount = controller.listView.getHeaderViewsCount() - 1;
        }
        // An unforced type 1 call while the list is scrolled down and the target is visible goes
        // back to 0. Example: first 1, last 5, target 2, not forced → 0.
        int selection = !force && controller.listView.getFirstVisiblePosition() > 0
                && controller.listView.getLastVisiblePosition() >= headerViewsCount && type == 1 ? 0 : headerViewsCount;
        try {
            final int target = selection;
            // Posted so the selection applies after pending layout and data changes; scrolled
            // follows whether the target is below the top.
            controller.listView.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is true for any target below the top.
                    VideoDetailFragment.this.stateController.commentPanel.scrolled = target > 0;
                    VideoDetailFragment.this.stateController.listView.setSelection(target);
                }
            });
        } catch (Exception e) {
        }
        if (controller.commentPanel.scrolled) {
            controller.commentPanel.scrolled = false;
        } else {
            resetCommentScroll();
        }
    }

    void resetCommentScroll() {
        // Clears the comment panel's scrolled flag unless the page is destroyed or has no
        // controller.
        if (isDestroyed()) {
            return;
        }
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        if (controller.commentPanel.scrolled) {
            controller.commentPanel.scrolled = false;
        }
    }

    public long getFeedPosition() {
        return feedPosition;
    }

    // repinPosition: 0 bottom bar, 1 download button, 2 detail
    public void toggleRepin(int repinPosition) {
        Article article = VideoDetailFragment.this.article;
        if (article == null) {
            return;
        }
        // XOR flips the saved state in place; the DetailFlag lets other screens and onFavorClick
        // follow it.
        article.mUserRepin ^= true;
        EventBus.getDefault().post(new DetailFlag(article.mItemId, article.mUserRepin));
        int action;
        if (article.mUserRepin) {
            // Position 1, the save-video click, shows no toast and sends no favourite events; that
            // click already reports a download event.
            if (repinPosition != 1) {
                ToastUtils.showDrawableText(IconFontBuilder.build(getContext(),
                        com.ss.android.media.R.style.FontIcon_DonePopup), com.ss.android.R.string.action_forall_saved,
                        0);
            }
            // A save raises the count; an unsave lowers it, clamped at 0.
            article.mRepinCount++;
            action = 4;
            FavorManager.updateFavor(true, VideoDetailFragment.this.article);
            if (repinPosition != 1) {
                ArticleEvents.ArticleFavoriteV2Event favoriteEvent = new ArticleEvents.ArticleFavoriteV2Event();
                // Position 0 is labelled Bottom Bar and bottom_bar; any other position, including
                // 2, is labelled Save Video and detail.
                favoriteEvent.mViewSection = repinPosition == 0 ? "Bottom Bar" : "Save Video";
                sendEvent(favoriteEvent, VideoDetailFragment.this.article, null, null, true);
                EventParams params = new EventParams(eventParams, getClass().getName());
                params.put("favor_position", repinPosition == 0 ? "bottom_bar" : "detail");
                EventReporter.report(context, favoriteEvent.toV3(params));
            }
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            action = 5;
            FavorManager.updateFavor(false, VideoDetailFragment.this.article);
            if (repinPosition != 1) {
                ArticleEvents.ArticleUnfavoriteV2Event unfavorEvent = new ArticleEvents.ArticleUnfavoriteV2Event();
                unfavorEvent.mViewSection = repinPosition == 0 ? "Bottom Bar" : "Save Video";
                sendEvent(unfavorEvent, VideoDetailFragment.this.article, null, null, true);
                EventParams params = new EventParams(eventParams, getClass().getName());
                params.put("favor_position", repinPosition == 0 ? "bottom_bar" : "detail");
                EventReporter.report(context, unfavorEvent.toV3(params));
            }
        }
        // Both directions record the time of the last change.
        appData.setLastRepinTime(System.currentTimeMillis());
        List<AccountType> accountTypes = accountManager.getBoundAccounts();
        // A save passes the bound accounts, or null when there are none; an unsave uses the simple
        // action.
        if (article.mUserRepin) {
            batchActionManager.addAction(action, article, accountTypes.isEmpty() ? null : accountTypes);
        } else {
            batchActionManager.addSimpleAction(action, article);
        }
    }

    void writeComment(String position) {
        EventParams params = new EventParams(eventParams, getClass().getName());
        params.put("comment_write_position", position);
        params.put("comment_view_position", "comment_area");
        ArticleEvents.ArticleWriteCommentV2Event commentWritePositionEvent = new ArticleEvents.ArticleWriteCommentV2Event(params);
        commentWritePositionEvent.mLevel = 0;
        sendEvent(commentWritePositionEvent, article, null, null, true);
        // The write event is reported even without an article; the writer opens only when there is
        // one.
        EventReporter.report(BaseApplication.getInstance(), commentWritePositionEvent.toV3(params));
        if (getArticle() == null) {
            return;
        }
        if (detailPresenter != null) {
            detailPresenter.postComment("", position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(StayDurationEvent event) {
        if (commentAreaPresenter != null) {
            // Each stay duration from the bus goes to the comment-area presenter.
            commentAreaPresenter.onStayDuration(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(CommentWriteEvent event) {
        if (commentAreaPresenter != null) {
            // Starting to write a comment suspends the comment-area stay tracking.
            commentAreaPresenter.suspendTracking();
        }
    }

    @Override
    public void onCommentClick(CommentItem item) {
        // Opens comment detail through the host with the comment's replies and a flag for having
        // none, then reports the cell click.
        if (isActive() && item != null) {
            DetailView detailView = detailHost.get();
            if (detailView != null) {
                detailView.openCommentDetail(article, item, stateController.commentPanel.getReplies(item),
                        item.mCommentCount == 0, stateController.motionLayout.getHeight(), this, this, logExtra,
                        commentAreaPresenter, eventParams);
            }
            ArticleEvents.ArticleCommentCellClickEvent clickEvent = new ArticleEvents.ArticleCommentCellClickEvent(eventParams);
            clickEvent.mCommentId = String.valueOf(item.mId);
            sendEvent(clickEvent, article, null, null, true);
        }
    }

    @Override
    public void onCommentDelete(CommentItem item) {
        if (item == null) {
            return;
        }
        // Only comments the user can act on get the dialog; confirming deletes the comment and
        // calls the tracker.
        if (!appData.canOperateOnUser(item.mUserId)) {
            return;
        }
        CommentActionTracker.getInstance(context).showDeleteDialog(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                VideoDetailFragment.this.deleteComment(item, false);
            }
        });
    }

    @Override
    public void onReplyClick(CommentItem comment, CommentItem subComment) {
        CommentItem targetComment;
        // A sub-comment takes precedence over its parent as the target.
        if (subComment != null) {
            targetComment = subComment;
        } else {
            targetComment = comment;
        }
        DetailView detailView = detailHost.get();
        if (detailView != null) {
            detailView.openCommentDetail(article, targetComment,
                    stateController.commentPanel.getReplies(targetComment), false,
                    stateController.motionLayout.getHeight(), this, this, logExtra, commentAreaPresenter, eventParams);
        }
        StatisticEvent event;
        // Replies to a top-level comment and to a sub-comment send different events.
        if (subComment == null) {
            event = new ArticleEvents.ArticlePostCommentV2Event(eventParams);
        } else {
            event = new ArticleEvents.ArticlePostCommentEvent();
        }
        event.combineEvent(buildEventParams(article, true), buildArticleParams(article, false),
                getSourceParam());
        EventReporter.report(getContext(), event);
    }

    @Override
    public void onReportClick(CommentItem comment, boolean report) {
        EventBuilder builder = new EventBuilder();
        builder.combineEvent(buildEventParams(article, true), buildEventParams(article, false),
                buildArticleParams(article, false));
        // The report dialog opens after the source log is built on the main thread; that JSON
        // becomes the dialog's extra.
        builder.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onLogReady((JSONObject) o);
            }

            public void onLogReady(JSONObject returnJson) {
                CommentReportManager commentReportManager = CommentReportManager.getInstance();
                if (commentReportManager != null) {
                    commentReportManager.setFromDetail(false);
                    commentReportManager.showCommentDialog(VideoDetailFragment.this.getActivity(), comment,
                            returnJson.toString(), VideoDetailFragment.this.reportCallback,
                            VideoDetailFragment.this, VideoDetailFragment.this.eventParams);
                    commentReportManager.setEventParams(
                            VideoDetailFragment.this.buildLogPbEvent(VideoDetailFragment.this.article));
                }
                StatisticEvent event = new ArticleEvents.CommentReportEvent(report);
                event.combineEvent(VideoDetailFragment.this.getSourceParam(),
                        VideoDetailFragment.this.getStatParam(true),
                        VideoDetailFragment.this.buildArticleParams(VideoDetailFragment.this.article, false));
                event.combineJsonObject(VideoDetailFragment.this.logExtra);
                EventReporter.report(VideoDetailFragment.this.getContext(), event);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void deleteComment(CommentItem item, boolean dissolveCallback) {
        if (item == null) {
            return;
        }
        if (stateController == null) {
            return;
        }
        // The comment leaves the list before the count changes.
        commentController.removeComment(item);
        Article article = getArticle();
        if (article != null) {
            // When the count reaches zero or below, the bottom space shows again.
            article.mCommentCount--;
            if (stateController != null && article.mCommentCount <= 0) {
                stateController.dataHolder.setCommentBottomSpaceVisible(true);
            }
        }
        DetailView detailView = getDetailHost();
        if (detailView != null) {
            detailView.onArticleUpdated(article);
        }
        // dissolveCallback true skips the tracker call.
        if (!dissolveCallback) {
            CommentActionTracker.getInstance(context).deleteComment(item.mId);
        }
    }

    void flushImpressions() {
        // Sends each entry with visible of 0 or more that has both a record and params.
        for (Map.Entry<String, ImpressionEntry> entry : impressionEntries.entrySet()) {
            ImpressionEntry value = entry.getValue();
            if (value != null && value.visible >= 0) {
                ImpressionRecord record = value.impression;
                if (record == null) {
                    continue;
                }
                ImpressionParams params = record.params;
                if (params == null) {
                    continue;
                }
                ImpressionManager.getInstance().onImpression(params, record.records);
            }
        }
    }

    private void showShareMenu(DetailActionInfo shareInfo) {
        // The video flavour uses menu 8 for a video in library (status 2) and 7 otherwise; other
        // flavours use 0.
        if (FlavorConfig.isVideoFlavor) {
            boolean inLibrary = VideoCacheManager.getDownloadStatus(article.getVideoId()) == 2;
            showShareDialog(shareInfo, inLibrary ? 8 : 7);
        } else {
            showShareDialog(shareInfo, 0);
        }
    }

    private void showShareDialog(DetailActionInfo shareInfo, int shareMenuType) {
        Article article = getArticle();
        if (shareHelper != null && article != null) {
            // The log extra is refreshed before each menu, since in-place switches can change it.
            shareHelper.setLogExtra(logExtra);
            shareHelper.showActionMenuAt(article, shareInfo, shareMenuType);
            ArticleEvents.ArticleMenuClickEvent menuClickEvent = new ArticleEvents.ArticleMenuClickEvent();
            menuClickEvent.mViewSection = shareInfo.viewSection;
            menuClickEvent.applyShareMenuType(shareInfo.menuType);
            sendEvent(menuClickEvent, VideoDetailFragment.this.article, null, null, true);
        }
    }

    private void shareWithMenuType(DetailActionInfo shareInfo) {
        showShareDialog(shareInfo, shareInfo.menuType);
    }

    private void onBuryClick() {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        // State comes from the article bound to the holder; events go out for the fragment's
        // article.
        Article article = controller.dataHolder.article;
        if (article == null) {
            return;
        }
        LikedHelper.updateLikeState(false, article);
        if (article.mUserBury) {
            ArticleEvents.ArticleBuryEvent buryEvent = new ArticleEvents.ArticleBuryEvent();
            sendEvent(buryEvent, VideoDetailFragment.this.article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), buryEvent.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelBuryEvent cancelBuryEvent = new ArticleEvents.ArticleCancelBuryEvent();
            sendEvent(cancelBuryEvent, VideoDetailFragment.this.article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), cancelBuryEvent.toV3(eventParams));
        }
        // Posted with this class as the source, so updateNatantItem here ignores it.
        EventBus.getDefault().post(new DigEvent(1, article.mUserBury ? 2 : 1,
                VideoDetailFragment.class.getName()));
    }

    private void onDiggResult(String actionPosition) {
        DetailStateController controller = stateController;
        if (controller == null) {
            return;
        }
        Article article = controller.dataHolder.article;
        if (article == null) {
            return;
        }
        // The liked state follows the article's mUserDigg after the toggle.
        LikedHelper.updateLikeState(article.mUserDigg, article);
        eventParams.put("action_position", actionPosition);
        if (article.mUserDigg) {
            ArticleEvents.ArticleDiggV2Event diggEvent = new ArticleEvents.ArticleDiggV2Event();
            diggEvent.likeBy = eventParams.getString("like_by", "");
            sendEvent(diggEvent, VideoDetailFragment.this.article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), diggEvent.toV3(eventParams));
        } else {
            ArticleEvents.ArticleCancelDiggV2Event cancelDiggEvent = new ArticleEvents.ArticleCancelDiggV2Event();
            sendEvent(cancelDiggEvent, VideoDetailFragment.this.article, null, null, true);
            EventReporter.report(BaseApplication.getInstance(), cancelDiggEvent.toV3(eventParams));
        }
        // Posted with this class as the source, so updateNatantItem here ignores it; type 0 is
        // what other pages refresh on.
        EventBus.getDefault().post(new DigEvent(0, article.mUserDigg ? 1 : 2,
                VideoDetailFragment.class.getName()));
    }

    private void tryPlayVideo(Article article, boolean replace) {
        Logger.d(YouTubeVideoController.TAG, "tryPlayVideo: " + article + " " + stateController);
        if (article != null && stateController != null) {
            // The height resets to full before anything else, even when the page does not own the
            // player.
            stateController.motionLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxVideoHeight));
            if (!fromFeed) {
                return;
            }
            ArticleAd preRollAd = article.mInfoPreRollAd;
            // Only a StateAd counts as a pre-roll here; other ads start the video at once.
            if (preRollAd != null && preRollAd instanceof StateAd) {
                // the pre-roll ad plays only once
                if (preRollPlayed) {
                    return;
                }
                Logger.d("DetailActivity", "try play pre roll ad");
                preRollPlayed = true;
                // Posted to the video holder, so the pre-roll starts after layout.
                stateController.motionLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoDetailFragment.this.startVideo(article, replace);
                    }
                });
            } else {
                startVideo(article, replace);
            }
        }
    }

    final void startVideo(Article article, boolean replace) {
        // The cover image loads first, with a transparent placeholder.
        GlideImageLoader.loadImage(getContext(), ImageInfo.getUrlFromImageInfo(article.mLargeImage, false),
                stateController.coverImage, com.ss.milevik.image.R.color.transparent);
        PlaybackParams.Builder builder = new PlaybackParams.Builder();
        // The layer is 3 on replace and 0 otherwise.
        builder.setVideoHolder(stateController.motionLayout).setFullscreenContainer(frameContainer)
                .setLayer(replace ? 3 : 0).setVideoType(article.mVideo.type, article.mVideo.site, "video")
                .setVideoExtra(videoExtra).setCallback(videoCallback)
                .setLandscapeEnable(article.mVideo.landscapeEnable).setPlayIcon(stateController.coverPlayIcon)
                .setEventParams(buildLogPbEvent(article))
                .setShowFollow(stateController.dataHolder != null && stateController.dataHolder.showSaveVideo)
                .setAd(adDataProvider).setFromPush(fromNotification)
                .setFragment((Fragment) this);
        PlaybackParams playbackParams = builder.build();
        // Without a player nothing plays, though the cover still loads.
        if (videoPlayer != null) {
            videoPlayer.setup(getActivity(), playbackParams);
            videoPlayer.bindArticle(this, article);
            // Before layout the holder's height is 0, so maxVideoHeight is used.
            int videoHeight = stateController.motionLayout.getHeight() > 0
                    ? stateController.motionLayout.getHeight() : maxVideoHeight;
            videoPlayer.play(article, ViewUtils.getScreenWidth(context), videoHeight, replace, null);
        }
    }

    private void initVideoPlayer(DetailStateController controller, Article article) {
        // Runs only with a controller on an active page.
        if (controller != null && isActive()) {
            if (firstResume) {
                controller.articleShown = true;
                controller.headerController.bindArticle(article);
                controller.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoDetailFragment.this.scrollToTop();
                    }
                });
            }
            if (videoPlayer != null) {
                videoPlayer.release(true);
            }
            // Player choice repeats playVideo's choice, but only for pages that own the player.
            if (canAutoPlay() && fromFeed) {
                if (VideoDetailFragment.this.article.mVideo.isNativeVideo() && VideoCenter.isWifi(context)) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(0);
                } else if (VideoDetailFragment.this.article.mVideo.isMobileOnlyVideo()
                        || (VideoDetailFragment.this.article.mVideo.isNativeVideo() && !VideoCenter.isWifi(context))) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(4);
                } else if (VideoDetailFragment.this.article.mVideo.isExternalVideo()
                        || VideoDetailFragment.this.article.mVideo.isWebEmbedVideo()
                        || VideoDetailFragment.this.article.mVideo.isThirdPartyVideo()
                        || VideoDetailFragment.this.article.mVideo.isEmbeddedVideo()
                        || VideoDetailFragment.this.article.mVideo.isIframeVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(2);
                } else if (VideoDetailFragment.this.article.mVideo.isImVideo()
                        || VideoDetailFragment.this.article.mVideo.isImGroupVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(3);
                } else if (VideoDetailFragment.this.article.mVideo.isLiveVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(7);
                }
            } else if (fromFeed) {
                videoPlayer = VideoCenter.getInstance().getPlayer(1);
            }
            if (videoPlayer != null) {
                // Each new player reports progress to the ad tracker.
                videoPlayer.setProgressListener(playerCallback);
            }
            tryPlayVideo(VideoDetailFragment.this.article, false);
            if (firstResume) {
                DetailView detailView = getDetailHost();
                if (detailView != null) {
                    detailView.onDismissLoadingView();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults that every event from this page carries.
        eventParams.put("video_position", "detail");
        eventParams.put("follow_source", "detail");
        eventParams.put("action_position", "detail");
        // Created here so onCreateView can hand it the batch-action helper.
        diggHelper = new ArticleDiggHelper(getContext());
        diggHelper.setShowEmptyText(true);
    }

    private void hideVideo(DetailStateController controller) {
        if (controller == null) {
            return;
        }
        if (videoPlayer != null) {
            // Releases the player with false, unlike the true used elsewhere.
            videoPlayer.release(false);
        }
        ViewUtils.setVisibility(controller.motionLayout, View.GONE);
        // With the video gone, the list is padded by the status bar height.
        controller.listView.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
        if (controller.headerController != null) {
            controller.headerController.hide();
        }
    }

    private void openRelatedInPlace(Article article, boolean isAuto, String viewSection) {
        if (article != null && stateController != null) {
            // Order: clear the load flags, make the new article current, then report the previous
            // article's stays against it.
            resetLoadFlags();
            Article previousArticle = VideoDetailFragment.this.article;
            prepareArticle(article);
            if (itemIdInfo != null) {
                reportDetailStay(previousArticle);
            }
            reportNatantStay();
            reportRelatedStay();
            // Ads rebuild for the new article.
            stateController.dataHolder.rebuildAds();
            if (stateController.headerController != null) {
                stateController.headerController.setExpanded(false);
                ViewUtils.setVisibility(stateController.headerController.tagView, View.GONE);
            }
            // Clearing the start means the stay report in startStayTimer later sends nothing.
            viewStartTime = 0L;
            detailType = article.mDetailType;
            if (stateController.commentPanel != null) {
                stateController.commentPanel.setArticle(article);
            }
            if (stateController.listView != null) {
                // The list returns to the top, related items hide and loading shows until new info
                // arrives.
                stateController.listView.setSelection(0);
            }
            if (stateController.dataHolder != null) {
                stateController.dataHolder.setRelatedNewsVisible(false);
                stateController.updateState(true);
            }
            if (videoPlayer != null) {
                videoPlayer.release(true);
            }
            if (adEventNotifier != null) {
                adEventNotifier.release();
            }
            stateController.durationView.setText(StringUtils.secondsToTimer(article.mVideo.duration));
            // Live video is checked here before the external kinds.
            if (canAutoPlay()) {
                if (article.mVideo.isNativeVideo() && VideoCenter.isWifi(context)) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(0);
                } else if (article.mVideo.isMobileOnlyVideo()
                        || (article.mVideo.isNativeVideo() && !VideoCenter.isWifi(context))) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(4);
                } else if (article.mVideo.isLiveVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(7);
                } else if (article.mVideo.isExternalVideo() || article.mVideo.isWebEmbedVideo()
                        || article.mVideo.isThirdPartyVideo() || article.mVideo.isEmbeddedVideo()
                        || article.mVideo.isIframeVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(2);
                } else if (article.mVideo.isImVideo() || article.mVideo.isImGroupVideo()) {
                    videoPlayer = VideoCenter.getInstance().getPlayer(3);
                }
            } else {
                videoPlayer = VideoCenter.getInstance().getPlayer(1);
            }
            // Everything after this waits for the previous article's log params to be built.
            switchToArticle(previousArticle, article, isAuto, viewSection);
        }
    }

    /**
     * Runs after the previous article's source log is built asynchronously. prepareArticle has
     * already set VideoDetailFragment.this.article to the new one, so previousArticle serves as
     * the parent for "click_related".
     */
    private void switchToArticle(Article previousArticle, Article current, boolean isAuto, String viewSection) {
        buildEventParams(previousArticle, false).getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onLogReady((JSONObject) o);
                    }

                    public void onLogReady(JSONObject logObj) {
                        try {
                            // logExtra follows ArticleRelated articles only; other articles keep
                            // the previous value.
                            if (current instanceof ArticleRelated) {
                                VideoDetailFragment.this.logExtra = ((ArticleRelated) current).mLogExtra;
                            }
                            if (VideoDetailFragment.this.commentAreaPresenter != null) {
                                VideoDetailFragment.this.commentAreaPresenter.bindArticle(current,
                                        VideoDetailFragment.this.logExtra);
                            }
                            logObj.put("Source Section", "Related");
                            VideoDetailFragment.this.eventParams.put("enter_from", viewSection);
                            VideoDetailFragment.this.eventParams.put("comment_click_by", "click_other");
                            StatisticParams.putArticle(VideoDetailFragment.this.eventParams, current);
                            // Only related clicks record the previous article as parent.
                            if ("click_related".equals(viewSection)) {
                                StatisticParams.putParentArticle(VideoDetailFragment.this.eventParams,
                                        previousArticle);
                            }
                            // The new source log also feeds loadDetailInfo's count type through
                            // detailSource.
                            VideoDetailFragment.this.detailSource = logObj.toString();
                            if (VideoDetailFragment.this.detailPresenter != null) {
                                VideoDetailFragment.this.detailPresenter.setActionListener(VideoDetailFragment.this);
                            }
                            if (current instanceof ArticleRelated) {
                                VideoDetailFragment.this.eventParams.put("log_extra_v1",
                                        VideoDetailFragment.this.logExtra);
                            }
                            if (VideoDetailFragment.this.stateController != null
                                    && VideoDetailFragment.this.stateController.commentPanel != null) {
                                VideoDetailFragment.this.stateController.commentPanel.setEventParams(
                                        VideoDetailFragment.this.buildLogPbEvent(current));
                            }
                            // Starts the new video; isAuto picks the replace layer.
                            VideoDetailFragment.this.startVideo(current, isAuto);
                            ArticleEvents.ArticleDetailEnterV2Event enterEvent =
                                    new ArticleEvents.ArticleDetailEnterV2Event(VideoDetailFragment.this.eventParams);
                            VideoDetailFragment.this.sendEvent(enterEvent, current, null, null, true);
                            EventReporter.report(BaseApplication.getInstance(),
                                    enterEvent.toV3(VideoDetailFragment.this.eventParams));
                            DetailStateController controller = VideoDetailFragment.this.stateController;
                            // Per-article controller flags reset before rebinding.
                            controller.videoStarted = false;
                            controller.headerController.bindArticle(current);
                            controller.dataHolder.bindArticle(current);
                            controller.natantShown = false;
                            controller.dataHolder.digButton.setSelected(current.mUserDigg);
                            controller.dataHolder.digButton.setText(current.mDiggCount > 0
                                    ? ArticleUtils.formatCount(VideoDetailFragment.this.context, current.mDiggCount)
                                    : VideoDetailFragment.this.context.getString(
                                    com.ss.android.R.string.action_forall_digg_empty));
                            controller.dataHolder.favorButton.setSelected(current.mUserRepin);
                            // startStayTimer must run before article and loadDetailInfo.
                            // article has to equal current before loadDetailInfo, or
                            // onArticleInfoLoaded drops the result.
                            VideoDetailFragment.this.startStayTimer(controller, current);
                            controller.dataHolder.bindArticle(current);
                            VideoDetailFragment.this.article = current;
                            VideoDetailFragment.this.loadDetailInfo(current, true, false);
                            VideoDetailFragment.this.diggHelper.setArticle(current);
                            // The save button is rebuilt from the new video's download status;
                            // status 2 shows downloaded and disables clicks.
                            boolean inLibrary = VideoCacheManager.getDownloadStatus(
                                    VideoDetailFragment.this.getArticle().getVideoId()) == 2;
                            int stringRes = inLibrary ? com.ss.android.R.string.video_download_downloaded
                                    : com.ss.android.R.string.video_download_download;
                            ViewUtils.setVisibility(controller.dataHolder.saveVideoProgress, View.GONE);
                            ViewUtils.setVisibility(controller.dataHolder.saveVideoIcon, View.VISIBLE);
                            controller.dataHolder.saveVideoIcon.setImageDrawable(IconDrawables.downloadIcon(
                                    VideoDetailFragment.this.getContext(), inLibrary, com.ss.android.media.R.color.c2));
                            controller.dataHolder.saveVideoText.setText(
                                    VideoDetailFragment.this.getResources().getString(stringRes));
                            controller.dataHolder.saveVideoView.setClickable(!inLibrary);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentOpenEvent event) {
        // Only the activity in front reacts, so other detail pages on the stack ignore the event.
        if (AppData.getInstance().getCurrentActivity() != getActivity()) {
            return;
        }
        Article commentArticle = event.article;
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        // open the keyboard when the article has no comments yet
        intent.putExtra("show_keyboard", commentArticle.mCommentCount <= 0);
        intent.putExtra("log_extra", logExtra);
        if (commentAreaPresenter != null) {
            commentAreaPresenter.saveStateToIntent(intent);
        }
        List<CellRef> dataList = new ArrayList<>();
        CellRef cellRef = new CellRef(0);
        cellRef.article = commentArticle;
        dataList.add(cellRef);
        FeedState feedState = new FeedState();
        feedState.offset = 0;
        feedState.articles = dataList;
        // The dialog reads this single-item feed state; onResume clears it when the page comes
        // back.
        AppData.getInstance().putFeedState(feedState, 1, "0");
        buildEventParams(article, false).getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        onLogReady((JSONObject) o);
                    }

                    public void onLogReady(JSONObject returnJson) {
                        // Fullscreen playback pauses before the dialog shows.
                        if (VideoDetailFragment.this.videoPlayer != null
                                && VideoDetailFragment.this.videoPlayer.isFullscreen()) {
                            VideoDetailFragment.this.videoPlayer.pausePlay();
                        }
                        intent.putExtra("detail_source", returnJson.toString());
                        intent.putExtra("detail_view", event.position);
                        VideoDetailFragment.this.commentDialog = CommentDialogFragment.newInstance(intent);
                        // A provider from the event may rebuild the arguments from the intent
                        // extras.
                        if (event.argumentsProvider != null) {
                            VideoDetailFragment.this.commentDialog.setArguments(
                                    event.argumentsProvider.buildArguments(intent.getExtras()));
                        } else {
                            VideoDetailFragment.this.commentDialog.setArguments(intent.getExtras());
                        }
                        VideoDetailFragment.this.commentDialog.show(
                                VideoDetailFragment.this.getChildFragmentManager().beginTransaction(),
                                VideoDetailFragment.this.getClass().getSimpleName());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(CommentCloseEvent event) {
        // Only the activity in front reacts.
        if (AppData.getInstance().getCurrentActivity() != getActivity()) {
            return;
        }
        if (commentDialog != null) {
            // Removed through a child transaction; fullscreen playback then resumes and system
            // fullscreen turns off.
            getChildFragmentManager().beginTransaction().remove(commentDialog).commit();
        }
        if (videoPlayer != null && videoPlayer.isFullscreen()) {
            videoPlayer.resumePlay();
            SystemUiUtils.setFullscreen(getActivity(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(ShareDialogEvent event) {
        if (AppData.getInstance().getCurrentActivity() != getActivity()) {
            return;
        }
        if (videoPlayer == null) {
            return;
        }
        // Only fullscreen playback reacts: a shown dialog pauses it, and a dismissed one resumes
        // it unless the user paused.
        if (videoPlayer.isFullscreen()) {
            SystemUiUtils.setFullscreen(getActivity(), false);
            if (event.shown) {
                videoPlayer.pausePlay();
            } else if (!VideoCenter.getInstance().isPausedByUser()) {
                videoPlayer.resumePlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent digEvent) {
        // Events this class posted are ignored; type 0 from elsewhere refreshes the like button
        // from the article.
        if (VideoDetailFragment.class.getName().equals(digEvent.source)) {
            return;
        }
        if (digEvent.type == 0 && stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.digButton != null) {
            stateController.dataHolder.digButton.setSelected(article.mUserDigg);
            stateController.dataHolder.digButton.setText(article.mDiggCount > 0
                    ? ArticleUtils.formatCount(context, article.mDiggCount)
                    : context.getString(com.ss.android.R.string.action_forall_digg_empty));
        }
    }

    public void onDownloadProgress(boolean downloading, String videoId, int total, int progress) {
        if (stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.saveVideoView != null && stateController.dataHolder.showSaveVideo) {
            // Example: progress 30 of 120 shows 25%; when progress equals total, the icon and the
            // label switch to downloaded.
            if (progress > 0 && total > 0) {
                // Only the current article's video updates the button.
                if (downloading && TextUtils.equals(videoId, article != null ? article.getVideoId() : "")) {
                    stateController.dataHolder.saveVideoText.setText(progress * 100 / total + "%");
                    ViewUtils.setVisibility(stateController.dataHolder.saveVideoProgress, View.VISIBLE);
                    ViewUtils.setVisibility(stateController.dataHolder.saveVideoIcon, View.GONE);
                    stateController.dataHolder.saveVideoView.setClickable(false);
                    if (progress == total) {
                        ViewUtils.setVisibility(stateController.dataHolder.saveVideoIcon, View.VISIBLE);
                        stateController.dataHolder.saveVideoIcon.setImageDrawable(IconDrawables.downloadIcon(
                                getContext(), true, com.ss.android.media.R.color.c2));
                        ViewUtils.setVisibility(stateController.dataHolder.saveVideoProgress, View.GONE);
                        stateController.dataHolder.saveVideoText.setText(
                                getResources().getString(com.ss.android.R.string.video_download_downloaded));
                    }
                }
            }
        }
    }

    /**
     * Without a thread mode this runs on the posting thread.
     */
    @Subscribe
    public void onRequestDownloadVideo(VideoCacheManager.RequestDownloadEvent event) {
        if (event != null && event.article != null && article != null
                && event.article.mItemId == article.mItemId) {
            // Downloads only if the video is not in library and no progress is showing.
            if (VideoCacheManager.getDownloadStatus(getArticle().getVideoId()) != 2
                    && stateController.dataHolder.saveVideoProgress.getVisibility() != View.VISIBLE) {
                downloadVideo("floating_window");
            }
        }
    }

    /**
     * Retries through a click on the save button, which also saves the article if it is not saved
     * yet.
     */
    @Subscribe
    public void onRetryDownloadVideo(VideoCacheManager.RetryDownloadEvent event) {
        if (stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.saveVideoView != null && stateController.dataHolder.showSaveVideo) {
            stateController.dataHolder.saveVideoView.performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(DetailFlag event) {
        if (stateController != null && stateController.dataHolder != null
                && stateController.dataHolder.favorButton != null) {
            stateController.dataHolder.favorButton.setSelected(event.enabled);
        }
    }

    private void onRelatedClick(RelatedArticleView relatedArticleView, boolean isAuto) {
        try {
            // Requires a related article with a positive group id.
            if (relatedArticleView != null && relatedArticleView.relatedArticle != null
                    && relatedArticleView.relatedArticle.mGroupId > 0L) {
                Map<String, Object> categoryParamsMap = new HashMap<>();
                categoryParamsMap.put("View Section", "Related");
                categoryParamsMap.put("Group ID", String.valueOf(relatedArticleView.relatedArticle.mGroupId));
                categoryParamsMap.put("Item ID", String.valueOf(relatedArticleView.relatedArticle.mItemId));
                categoryParamsMap.put("Aggr Type", relatedArticleView.relatedArticle.mAggrType);
                // An empty log extra becomes an empty JSON object.
                JSONObject logObj = TextUtils.isEmpty(relatedArticleView.relatedArticle.mLogExtra)
                        ? new JSONObject() : new JSONObject(relatedArticleView.relatedArticle.mLogExtra);
                ArticleEvents.ArticleClickV2Event articleClickV2Event = new ArticleEvents.ArticleClickV2Event();
                if (isAuto) {
                    articleClickV2Event.mEnterMethod = "swipe_list_click";
                }
                sendEvent(articleClickV2Event, article, categoryParamsMap, logObj, false);
                EventParams params = new EventParams(eventParams, getClass().getName());
                StatisticParams.putArticle(params, relatedArticleView.relatedArticle);
                StatisticParams.putParentArticle(params, article);
                params.put("enter_from", "click_related");
                params.put("comment_click_by", "click_other");
                EventReporter.report(BaseApplication.getInstance(), articleClickV2Event.toV3(params));
                // Allowed detail types open in place on a manual click; auto clicks and other
                // types start a new detail page.
                if (ArticleListUtils.isVideoDetailAllowed(relatedArticleView.relatedArticle.mDetailType) && !isAuto) {
                    openRelatedInPlace(relatedArticleView.relatedArticle, false, "click_related");
                    return;
                }
                long newGroupId = relatedArticleView.relatedArticle.mGroupId;
                long newItemId = relatedArticleView.relatedArticle.mItemId;
                int newAggrType = relatedArticleView.relatedArticle.mAggrType;
                int newDetailType = relatedArticleView.relatedArticle.mDetailType;
                ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
                videoSliceBaseEvent.combineEvent(buildEventParams(article, false));
                videoSliceBaseEvent.mSourceSection = "Related";
                // The related list is saved first, so the new page receives its history key.
                String historyKey = saveRelatedFeedState(relatedArticleView.position);
                videoSliceBaseEvent.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onLogReady((JSONObject) o);
                    }

                    public void onLogReady(JSONObject sourceJson) {
                        NewDetailActivity.startDetail(VideoDetailFragment.this, VideoDetailFragment.this.article,
                                newGroupId, newItemId, newAggrType, newDetailType,
                                relatedArticleView.relatedArticle.mLogExtra, sourceJson.toString(), historyKey,
                                VideoDetailFragment.this.category);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        } catch (Exception e) {
            // Any failure is logged as a non-fatal report.
            Crashlytics.logException(e);
        }
    }

    private boolean isCommentBanned() {
        // With no article, comments count as allowed.
        if (article != null) {
            return article.mBanComment;
        }
        return false;
    }

    public boolean shouldShowTopBar() {
        return false;
    }

    public boolean shouldShowBottomBar() {
        return false;
    }

    public void onPageSelected() {
    }

    public void onPageUnselected() {
    }

    public void onImageClick() {
    }

    public void onTitleClick() {
    }

    public void onContentReady() {
    }

    /**
     * Impression state per key, read by flushImpressions.
     */
    class ImpressionEntry {
        int visible;
        ImpressionRecord impression;
    }

    /**
     * LinkedHashMap in access order: reads move a key to the newest end, and after each put the
     * eldest is dropped when the size exceeds mMaxSize. Example with max 8: a ninth distinct group
     * evicts the least recently read one.
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialCapacity) {
            super(initialCapacity, 0.75F, true);
            this.mMaxSize = maxSize;
            // Checked after super, so a maxSize of 0 or less throws.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            return size() > mMaxSize;
        }
    }

    private class BottomActionHolder extends FeedStateController {
        /**
         * Footer controller whose tip opens the writer and whose more button pages comments.
         */
        BottomActionHolder(View view) {
            super(view);
        }

        @Override
        protected void onCommentTipClick() {
            // The first-comment tip reports its click, then opens the writer from article_bottom.
            VideoDetailFragment.this.sendEvent(
                    new ArticleEvents.ArticleCommentFirstoneClickEvent(VideoDetailFragment.this.eventParams), null,
                    null, null, true);
            VideoDetailFragment.this.writeComment("article_bottom");
        }

        @Override
        protected void onMoreClick() {
            // Same guard as the scroll listener's load-more.
            if (VideoDetailFragment.this.commentController != null
                    && VideoDetailFragment.this.commentController.hasMore()
                    && !VideoDetailFragment.this.commentController.isLoading()) {
                VideoDetailFragment.this.loadMoreComments();
            }
        }
    }

    // stay time of a related item on screen
    public static class StayRecord {
        /**
         * Total visible ms over closed stretches.
         */
        long stayTime;
        /**
         * Longest single closed stretch, in ms.
         */
        long maxStayTime;
        /**
         * Start of the open stretch, or 0 when none is open.
         */
        long startTime;
        /**
         * View the record belongs to; only a RelatedArticleView gets reported.
         */
        Object tag;
    }
}
