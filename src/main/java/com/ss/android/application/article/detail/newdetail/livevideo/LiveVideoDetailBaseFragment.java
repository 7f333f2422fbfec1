/*
 * Base for the live-video detail fragments. It reads the article and launch options from its
 * arguments and the host DetailView, and builds and sends statistic events for that article. It
 * decides how a back press leaves the page, including a return to the task that launched it, and
 * sizes the video area and adjusts the page when the player enters or leaves fullscreen. It also
 * serves the video's post-roll ad slot through adDataProvider. Most comment, login and subscribe
 * callbacks are empty here, so a subclass overrides only the ones it uses. readArguments depends
 * on attachView and on position and toolbarView being set first.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.AdData;
import com.ss.android.application.article.ad.model.EmbeddedAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailArticleInfo;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailCommentPresenter;
import com.ss.android.application.article.detail.DetailController;
import com.ss.android.application.article.detail.DetailStateController;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.application.article.detail.module.FlagHolder;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.utils.ScrollDragHelper;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class LiveVideoDetailBaseFragment extends BaseFragment implements StatisticEventReporter, CommentAdapter.CommentActionListener,
        DetailCommentPresenter.ItemProvider, DetailController, DetailCommentHost, VideoDetailHost.FullscreenListener, LoginView,
        SubscribeEvents.SubscribeListener, MessageHandler.MessageCallback
{
    protected View backView;
    protected DetailToolbarView toolbarView;
    protected DetailStateController stateController;
    protected AppData appData;
    protected VideoDetailHost videoPlayer;
    protected int maxVideoHeight;
    protected int minVideoHeight;
    protected Article article;
    protected long groupId;
    protected long itemId;
    protected int aggrType;
    protected int detailType;
    protected String logExtra;
    protected long pushClickTime;
    protected String category;
    protected int position;
    protected DetailArticleInfo articleInfo;
    /**
     * Held weakly, so the fragment does not keep the host view reachable; every use goes through
     * getDetailHost, which may return null.
     */
    protected WeakReference<DetailView> detailHost;
    protected int scrollState;
    protected int scrollOffset;
    protected int headerHeight;
    protected int footerHeight;
    protected DetailCommentPresenter detailPresenter;
    protected ItemIdInfo itemIdInfo;
    protected boolean isCommentSection;
    protected FrameLayout frameContainer;
    protected ScrollDragHelper.DragListener dragListener;
    protected boolean fromNotification = false;
    protected boolean noHwAcceleration = false;
    protected long commentGroupId = 0L;
    protected long commentId = 0L;
    protected String detailSource = null;
    protected boolean videoContinue = false;
    /**
     * stayTt, previousTaskId and previousTaskIntent come from the arguments and are read only by
     * handleBackPressed when viewSingleId is set.
     */
    protected int stayTt;
    protected int previousTaskId;
    protected String previousTaskIntent;
    protected boolean viewSingleId;
    /**
     * Cleared at the end of handleBackPressed, except on the early returns for a player that takes
     * the press or a missing activity.
     */
    protected boolean taskLaunchPending;
    /**
     * The player's fullscreen changes are routed here to onFullscreenChanged2; the interface
     * method onFullscreenChanged of this fragment does nothing.
     */
    protected VideoDetailHost.FullscreenListener videoFullscreenListener = new VideoDetailHost.FullscreenListener() {
        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            LiveVideoDetailBaseFragment.this.onFullscreenChanged2(fullscreen);
        }
    };
    /**
     * Every method reads or writes the state on article.mVideo and checks article and mVideo
     * first. Without a video, getAd returns null, setAd is ignored and isShown reports true, so no
     * ad counts as pending.
     */
    protected AdData adDataProvider = new AdData() {
        @Override
        public EmbeddedAd getAd() {
            if (LiveVideoDetailBaseFragment.this.article != null && LiveVideoDetailBaseFragment.this.article.mVideo != null) {
                return LiveVideoDetailBaseFragment.this.article.mVideo.embeddedAd;
            }
            return null;
        }

        @Override
        public void setAd(EmbeddedAd embeddedAd) {
            // The show state is reset before storing, so a newly set ad starts out unshown.
            if (LiveVideoDetailBaseFragment.this.article != null && LiveVideoDetailBaseFragment.this.article.mVideo != null) {
                embeddedAd.resetShowState();
                LiveVideoDetailBaseFragment.this.article.mVideo.embeddedAd = embeddedAd;
            }
        }

        @Override
        public boolean isShown() {
            if (LiveVideoDetailBaseFragment.this.article != null && LiveVideoDetailBaseFragment.this.article.mVideo != null) {
                return LiveVideoDetailBaseFragment.this.article.mVideo.adShown;
            }
            return true;
        }

        /** Called as the post-roll ad is requested: the video's slot is used, one request a video. */
        @Override
        public void reset() {
            if (LiveVideoDetailBaseFragment.this.article != null && LiveVideoDetailBaseFragment.this.article.mVideo != null) {
                LiveVideoDetailBaseFragment.this.article.mVideo.adShown = true;
            }
        }

        // Availability follows only the article's mEnablePostPathAd flag, and there is none
        // without an article.
        @Override
        public boolean isAvailable() {
            if (LiveVideoDetailBaseFragment.this.article != null) {
                return LiveVideoDetailBaseFragment.this.article.mEnablePostPathAd;
            }
            return false;
        }

        @Override
        public String getAdFrom() {
            return "textlink";
        }
    };

    /**
     * Returns false when the fragment has no arguments, no host, or no article at this.position;
     * in those cases none of the later fields are filled. The article is bound to the toolbar and
     * put into eventParams before the optional arguments are read.
     */
    protected boolean readArguments()
    {
        Bundle arguments = getArguments();
        if (arguments == null)
        {
            return false;
        }
        DetailView detailHost = getDetailHost();
        if (detailHost == null || detailHost.getArticleAt(this.position) == null) {
            return false;
        }
        this.article = detailHost.getArticleAt(this.position);
        this.toolbarView.bindArticle(this.article);

        StatisticParams.putArticle(this.eventParams, this.article);

        this.articleInfo = detailHost.getDetailInfo();
        this.noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
        this.fromNotification = arguments.getBoolean("from_notification", false);
        this.pushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0L);
        this.category = arguments.getString("category");
        // A missing section defaults to content, so only an explicit comment value selects the
        // comment section.
        this.isCommentSection = "comment".equals(arguments.getString("section", "content"));
        // The previous task's id and intent are read only when stay_tt is present and 0;
        // handleBackPressed uses them only under that same condition.
        if (arguments.containsKey("stay_tt"))
        {
            this.stayTt = arguments.getInt("stay_tt");
            if (this.stayTt == 0)
            {
                this.previousTaskId = arguments.getInt("previous_task_id");
                this.previousTaskIntent = arguments.getString("previous_task_intent");
            }
        }

        this.logExtra = arguments.getString("log_extra");
        this.viewSingleId = arguments.getBoolean("view_single_id", false);
        this.groupId = this.article.mGroupId;
        this.itemId = this.article.mItemId;
        this.aggrType = this.article.mAggrType;
        this.detailType = this.article.mDetailType;
        // commentGroupId and commentId stay 0 unless the comment section was requested; commentId
        // also stays 0 when the article has no comment.
        if (this.isCommentSection && this.article != null) {
            this.commentGroupId = this.article.mGroupId;
            if (this.article.mComment != null) {
                this.commentId = this.article.mComment.mId;
            }
        }
        if (arguments.containsKey("detail_source")) {
            this.detailSource = arguments.getString("detail_source");
        }
        this.videoContinue = arguments.getBoolean("video_continue", false);
        // log_extra_v1 is written even when log_extra was absent, in which case it holds null.
        this.eventParams.putString("log_extra_v1", this.logExtra);
        return true;
    }

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    @Override
    public void attachView(DetailView detailView) {
        this.detailHost = new WeakReference<>(detailView);
    }

    public void onLoadMore() {

    }

    @Override
    public void setMode(int mode) {

    }

    /**
     * A null article in the call falls back to the fragment's own article; log extra is always
     * appended.
     */
    @Override
    public void reportEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> map) {
        if (article == null) {
            sendEvent(statisticEvent, this.article, map, null, true);
        } else {
            sendEvent(statisticEvent, article, map, null, true);
        }
    }

    public Article getArticle() {
        return this.article;
    }
    public DetailView getDetailHost(){return detailHost!=null?detailHost.get():null;}
    /**
     * Built fresh from the detailSource JSON string on each call, and detailSource may be null
     * when the argument was absent.
     */
    @Override
    public StatisticParam getSourceParam() {
        ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
        videoSliceBaseEvent.combineJsonObject(this.detailSource);
        return videoSliceBaseEvent;
    }


    @Override
    @Deprecated
    public StatisticParam getDetailParam(boolean isView) {
        return buildEventParams(this.article, isView);
    }

    /**
     * View events default to tab Video and view Detail; an action_position of detail_top switches
     * the view, and a non-empty view_tab replaces the tab. For example, action_position detail_top
     * with view_tab Feed gives view detail_top and tab Feed. Non-view events only set the source
     * to Detail. Both merge the article params, with log extra.
     */
    public StatisticParam buildEventParams(Article article, boolean isView) {
        if (isView) {
            ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
            videoSliceEvent.mViewTab = "Video";
            String actionPosition = this.eventParams.getString("action_position");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                videoSliceEvent.mView = "detail_top";
            } else {
                videoSliceEvent.mView = "Detail";
            }

            String viewTab = this.eventParams.optString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                videoSliceEvent.mViewTab = viewTab;
            }

            videoSliceEvent.mergeArticleParamsToViewWithPrefix(buildArticleParams(article, true), true);
            return videoSliceEvent;
        }
        ArticleEvents.VideoSliceBaseEvent videoSliceBaseEvent = new ArticleEvents.VideoSliceBaseEvent();
        videoSliceBaseEvent.mSource = "Detail";
        videoSliceBaseEvent.mergeArticleParamsToViewWithPrefix(buildArticleParams(article, true), false);
        return videoSliceBaseEvent;
    }


    /**
     * Combines source params, view params and article params without log extra, then the map and
     * the JSON object, and appends logExtra last when asked.
     */
    public void sendEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> map, JSONObject jsonObject, boolean appendLogExtra) {
        statisticEvent.combineEvent(getSourceParam(), buildEventParams(article, true), buildArticleParams(article, false));
        statisticEvent.combineMap(map);
        statisticEvent.combineJsonObject(jsonObject);
        if (appendLogExtra) {
            statisticEvent.combineJsonObject(this.logExtra);
        }
        EventReporter.report(getContext(), statisticEvent);
    }


    /**
     * Without an article, the group id, item id and aggregation type cached by readArguments stand
     * in; with a null logExtra they default to 0.
     */
    protected StatisticParam buildArticleParams(Article article, boolean appendLogExtra) {
        ArticleEvents.ArticleAggrEvent articleAggrEvent = new ArticleEvents.ArticleAggrEvent();

        if (article != null) {
            articleAggrEvent.combineEvent(article.toStatItem());
        } else {
            articleAggrEvent.mGroupId = String.valueOf(this.groupId);
            articleAggrEvent.mItemId = String.valueOf(this.itemId);
            articleAggrEvent.mAggrType = this.aggrType;
        }
        if (appendLogExtra && !TextUtils.isEmpty(this.logExtra)) {
            articleAggrEvent.combineJsonObject(this.logExtra);
        }
        return articleAggrEvent;
    }

    protected boolean isLiveVideoDetail() {
        return this.detailType == 5;
    }

    /**
     * Returns true when the press is consumed. The player goes first. Without viewSingleId, the
     * press falls through to the caller as false. With it, a task-root page may relaunch the app
     * from its launch intent. Otherwise, when returnToPreviousTask holds, the page may finish and
     * reopen the stored previous intent. Any failed step yields false.
     */
    @Override
    public boolean handleBackPressed() {
        boolean handled = true;
        if (this.videoPlayer != null && this.videoPlayer.onBackPressed()) {
            return true;
        }
        if (getActivity() == null) {
            return true;
        }
        if (this.viewSingleId) {
            // A return to the previous task needs stay_tt to be 0 and a pending launch.
            boolean returnToPreviousTask = this.stayTt == 0 && this.taskLaunchPending;
            Intent intent;
            if (!getActivity().isTaskRoot() || returnToPreviousTask) {
                intent = null;
            } else {
                Logger.debug("PushDetail", "isTaskRoot");
                // The launch intent is built only when getRunMode returns 0; in any other run
                // mode, intent stays null and the previous-task path is tried.
                intent = AppData.getInstance().getRunMode() != 0 ? null : ActivityRouter.getLaunchIntent(getContext(), "com.ss.android.article.topbuzzvideo.en");
            }
            if (intent != null) {
                if (AppData.getInstance().getRunMode() == 0) {
                    getActivity().finish();
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
            } else {
                // Go back to the task that opened this page, if it is still the previous recent task.
                boolean launched = false;
                if (returnToPreviousTask && this.previousTaskId > 0 && !StringUtils.isEmpty(this.previousTaskIntent)) {
                    boolean finished;
                    try {
                        List<ActivityManager.RecentTaskInfo> tasks = ActivityRouter.getRecentTasks((ActivityManager) getContext().getSystemService("activity"), 2, 2);
                        // Only the second entry of the list is compared; with fewer than two
                        // entries, or a different task id, the activity is not finished.
                        ActivityManager.RecentTaskInfo recentTaskInfo = (tasks == null || tasks.size() <= 1) ? null : tasks.get(1);
                        if (recentTaskInfo == null || recentTaskInfo.id != this.previousTaskId) {
                            finished = false;
                        } else {
                            getActivity().finish();
                            finished = true;
                        }
                    } catch (Exception e) {
                        finished = false;
                    }

                    if (finished) {
                        try {
                            // The activity is already finishing here, so if parsing or starting
                            // the stored intent throws, the press still returns false.
                            startActivity(Intent.parseUri(this.previousTaskIntent, 1));
                            launched = true;
                        } catch (Exception e) {
                        }
                    }
                }
                if (!launched) {
                    handled = false;
                }
            }
        } else {
            handled = false;
        }
        this.taskLaunchPending = false;
        return handled;
    }

    public void onLoginSuccess() {

    }

    public void onCommentSent() {

    }

    public void onRefresh() {

    }

    public boolean hasMore() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isCommentDisabled() {
        return false;
    }

    public void onPanelShown() {

    }

    @Override
    public void onReport(CommentItem commentItem, boolean reported) {

    }

    public boolean canComment() {
        return false;
    }

    public void onCommentsLoaded(boolean success, int count) {

    }

    @Override
    public void onDelete(CommentItem commentItem) {

    }

    @Override
    public void onReply(CommentItem commentItem, CommentItem replyItem) {

    }

    @Override
    public void onShowReplies(CommentItem commentItem) {

    }

    public void onLike(CommentItem commentItem) {

    }

    public void onCommentResult(long id, boolean success) {

    }

    public void onSubscribeSuccess(String message) {

    }

    public void onSubscribeFailed(String message) {

    }

    public long getReplyId() {
        return 0L;
    }

    public int getCommentCount() {
        return 0;
    }

    /**
     * The height fits the screen width at the video's aspect ratio and is capped at the screen
     * width; missing dimensions fall back to 16:9. With a 1080 px screen, a 1920x1080 video gives
     * 1080*1080/1920 = 607, and a 720x1280 video gives 1920, capped to 1080. The minimum is always
     * the 16:9 height, 607 here.
     */
    protected void computeVideoHeight(Article article)
    {
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        if (article == null || article.mVideo.height == 0 || article.mVideo.width == 0)
        {
            maxVideoHeight = (screenWidth * 9) / 16;
        }
        else
        {
            maxVideoHeight = (article.mVideo.height * screenWidth) / article.mVideo.width;
        }
        maxVideoHeight = Math.min(screenWidth, maxVideoHeight);
        minVideoHeight = (screenWidth * 9) / 16;
    }

    /**
     * Heights outside minVideoHeight..maxVideoHeight are ignored, so for the 1080 px screen above
     * only 607 to 1080 take effect; the layout and the player are resized together.
     */
    protected void adjustVideoHeight(int height)
    {
        if (height > maxVideoHeight || height < minVideoHeight) {
            return;
        }
        ViewUtils.updateLayout(this.stateController.motionLayout, ViewUtils.KEEP, height);
        this.videoPlayer.onVideoSizeChanged2(-3, height);
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    public void onPanelDismissed() {

    }


    /**
     * Entering fullscreen turns off slide-back, the toolbar and the title bar, closes the comment
     * panel and binds the playing article to the media controller. Leaving turns them back on,
     * rebinds the article to dataHolder and posts a height adjustment. Both cases post a
     * FlagHolder with the new state.
     */
    protected void onFullscreenChanged2(boolean fullscreen)
    {
        if (this.videoPlayer == null) {
            return;
        }
        DetailView detailHost = getDetailHost();
        if (detailHost != null) {
            detailHost.setSlideBackEnabled(!fullscreen);
            detailHost.setToolbarVisible(!fullscreen);
        }
        FragmentActivity activity = getActivity();
        if (AbsSlideBackActivity.class.isInstance(activity)) {
            ((AbsSlideBackActivity) activity).setSlideEnabled(!fullscreen);
        }
        if (this.detailPresenter != null) {
            this.detailPresenter.dismissPanel();
        }
        if (this.detailHost != null) {
            this.detailHost.get().setTitlebarVisible(!fullscreen);
        }
        if (!fullscreen) {
            if (this.stateController.dataHolder != null) {
                this.stateController.dataHolder.bindArticle(this.article);
            }
            // Posted so it runs after the layout pass that follows leaving fullscreen, when
            // motionLayout reports its new height.
            this.stateController.motionLayout.post(new Runnable() {
                @Override
                public void run() {

                    // The post may run after the fragment's view is gone, so it stops when the
                    // view is no longer valid.
                    if (!isViewValid()) return;

                    // The height is adjusted only when the player has not gone back to fullscreen
                    // since the post and video scaling is enabled.
                    if (!LiveVideoDetailBaseFragment.this.videoPlayer.isFullscreen() && LiveVideoDetailBaseFragment.this.appData.isVideoScaleEnabled()) {

                        adjustVideoHeight(LiveVideoDetailBaseFragment.this.stateController.motionLayout.getHeight());
                    }
                }
            });
        } else {
            Article playingArticle = this.videoPlayer.getArticle();
            if (this.videoPlayer.getMediaController() != null) {
                this.videoPlayer.getMediaController().bindArticle(playingArticle);
            }
        }
        EventBus.getDefault().post(new FlagHolder(fullscreen));
    }

    @Override
    public void handleMsg(Message message) {

    }
}
