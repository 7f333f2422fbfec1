/*
 * Plays article videos in an embedded YouTube player view and passes its playback, error and
 * fullscreen changes on to a VideoController that does the event reporting. The player view, its
 * initialized flag and the PlayerEventListener are static, so all instances share them, and each
 * constructor call points the listener at the new instance. The expected order is init, which
 * creates the player if needed and binds the container, then optionally bindArticle, then
 * loadVideo, which moves the shared view into the bound container; onPause and release pause the
 * video and report progress, and release also detaches the view. Fullscreen callbacks rotate the
 * activity and, depending on layoutMode, either resize the container or move the view into a
 * separate fullscreen container.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.pierfrancescosoffritti.youtubeplayer.AbstractYouTubeListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.detail.module.DetailActivities;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

public class YouTubeVideoController implements YouTubePlayerFullScreenListener, VideoDetailHost{
    public static final String TAG = "aq";
    /**
     * 0 at creation and after release, 1 once loadVideo runs, and 2 after the player reports the
     * ended state; isStopped and isMuted read it.
     */
    protected int playState = 0;
    protected EventParams eventParams;
    public static boolean enabled = true;
    private boolean playing;
    private String playerTag;
    private ViewGroup container;
    /**
     * Created once per controller in init through VideoControllerFactory; every reporting step is
     * skipped while it is null.
     */
    private VideoController eventReporter;
    /**
     * Shared by all instances and passed to the player when it is initialized, so player callbacks
     * reach whichever controller last set itself on it.
     */
    private static PlayerEventListener playerListener = new PlayerEventListener();
    /**
     * Both values are in seconds as reported by the listener callbacks; the getters multiply them
     * by 1000.
     */
    private float currentSecond;
    private float videoDuration;
    private Article article;
    private int containerWidth;
    private int containerHeight;
    /**
     * Lets only the first playing state call prepare on the reporter; release does not reset it,
     * so prepare runs once per controller.
     */
    private boolean hasPlayed = false;
    private boolean fullScreen;
    /**
     * Together with lastFullScreenChangeTime, these flags feed isVideoReady, which makes release
     * refuse while a fullscreen switch is under way or recent.
     */
    private boolean fullScreenChanged;
    private boolean userFullScreen;
    private ViewGroup fullscreenContainer;
    private VideoDetailHost.FullscreenListener loadingStateListener;
    private String categoryName;
    private static YouTubePlayerView playerView;
    /**
     * Becomes true only in onReady, after the player finishes initializing; until then init and
     * loadVideo call createPlayer again and depend on onReady to load the pending article.
     */
    private static boolean playerInitialized;
    private WeakReference<Activity> activityRef;
    private long lastFullScreenChangeTime;
    /**
     * 0 uses the passed view as the container, and 1 looks the container up by id and moves the
     * player into fullscreenContainer for fullscreen. 3 only changes the muted reason reported in
     * loadVideo. The value is -1 until init runs.
     */
    private int layoutMode = -1;

    /**
     * Taking over the shared listener means callbacks from the shared player stop reaching any
     * earlier instance.
     */
    public YouTubeVideoController(){
        playerListener.setController(this);
    }

    @Override
    public void init(FragmentActivity activity, PlaybackParams params) {
        Logger.d(TAG, "init: "+layoutMode+" "+params.playMode);
        // createPlayer only starts initialization, which finishes asynchronously in onReady, so
        // this check can pass on several calls before the flag turns true.
        if(!playerInitialized){
            createPlayer(activity);
        }
        playerTag = params.playerType;
        // A null or empty category falls back to video.
        categoryName = StringUtils.isEmpty(params.categoryName) ? "video" : params.categoryName;
        // Kept across later init calls, so the activity, tag, source and category from the first
        // init decide the reporter.
        if(eventReporter == null){
            eventReporter = VideoControllerFactory.create(activity, playerTag, params.source, categoryName);
        }
        fullscreenContainer = params.fullscreenContainer;
        // Must be set before bindLayout, which reads it to decide how to find the container.
        layoutMode = params.playMode;
        loadingStateListener = params.fullscreenListener;
        setActivityRef(activity);
        bindLayout(params.container);
        playing = false;
        if(playerView != null)
            playerView.addFullScreenListener(this);
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams params) {
        // Rebinds to a new activity and container and reuses the existing player view, so
        // playerView must already exist from an earlier createPlayer. It is removed from its old
        // parent before being added to the new container.
        fullscreenContainer = params.fullscreenContainer;
        layoutMode = params.playMode;
        playerTag = params.playerType;
        loadingStateListener = params.fullscreenListener;
        setActivityRef(activity);
        bindLayout(params.container);
        // Takes the container's current size, so a container that has not been laid out yet gives
        // 0 by 0.
        containerWidth = params.container.getWidth();
        containerHeight = params.container.getHeight();
        if(playerView.getParent() != null){
            ((ViewGroup)playerView.getParent()).removeView(playerView);
        }
        container.addView(playerView);
        ViewUtils.setViewSize(playerView, containerWidth, containerHeight);
    }

    private void setActivityRef(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity(){
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * In mode 1 the view's tag must be an Integer, or the cast fails. Modes other than 0 and 1
     * keep the previous container unchanged.
     */
    public void bindLayout(ViewGroup view) {
        switch (layoutMode){
            case 0:
                container = view;
                break;
            case 1:
                // the view's tag holds the id of the player container inside it
                int containerId = (Integer) view.getTag();
                container = view.findViewById(containerId);
                break;
            default:
                break;
        }
        Logger.d(TAG, "bindLayout: "+view);
    }

    @Override
    public void loadVideo(Article article, int containerWidth, int containerHeight, boolean shouldMute, VideoDetailHost.VideoEventFilter eventFilter) {
        Logger.d(TAG, "loadVideo");
        playState = 1;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        // Stored before createPlayer, so onReady, which runs later, finds the article and loads
        // it.
        this.article = article;
        if(!playerInitialized){
            createPlayer(getActivity());
        }else {
            // When the player is already ready, the video starts at second 0 right away.
            playerView.loadVideo(article.mVideo.id, 0);
            playing = true;
        }
        // A view can have only one parent, so the shared view is detached from its current place,
        // which may be another controller's container, before being added here.
        if(playerView.getParent() != null){
            ((ViewGroup)playerView.getParent()).removeView(playerView);
        }
        container.addView(playerView);
        ViewUtils.setViewSize(playerView, this.containerWidth, this.containerHeight);
        // A muted load reports celldisplay in mode 1 and autonext in mode 3; in any other mode a
        // muted load reports no state, and an unmuted load always reports false.
        if(eventReporter != null) {
            if (shouldMute) {
                if (layoutMode == 1) {
                    eventReporter.reportState(true, "celldisplay");
                } else if (layoutMode == 3) {
                    eventReporter.reportState(true, "autonext");
                }
            } else {
                eventReporter.reportState(false, null);
            }
            eventReporter.showPanel();
            eventReporter.reportEvent("unsupport");
        }
    }

    @Override
    public void loadAdVideo(ArticleAd articleAd, boolean autoPlay, boolean userMute, int width, int height) {
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * The shared view is built with the application context, so the static field does not hold the
     * activity. Any exception, including one from a null activity, is ignored and leaves
     * playerInitialized false, so the next call tries again.
     */
    public static void createPlayer(Activity activity){
        try {
            if(playerInitialized){// already initialized, do nothing
                return;
            }
            if(playerView == null){
                playerView = new YouTubePlayerView(activity.getApplicationContext());
                playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            playerView.initialize(playerListener, true);
        }catch (Exception ignored){
        }
    }

    @Override
    public void stopVideo() {
        if(playerView == null)
            return;
        try {
            playerView.playVideo();
            playing = true;
        }catch (Exception e){
            if(Logger.isDebug())
                e.printStackTrace();
        }
    }

    @Override
    public void resetVideo() {
        if(playerView == null)
            return;
        try {
            // If the player throws, playing keeps its old value and the stack trace is printed
            // only in debug builds.
            playerView.pauseVideo();
            playing = false;
        }catch (Exception e){
            if(Logger.isDebug())
                e.printStackTrace();
        }
    }

    @Override
    public boolean release(boolean autoPlaying) {
        Logger.d(TAG, "try to release");
        // With no view or no container there is nothing attached, and this counts as a successful
        // release.
        if (playerView == null || container == null)
            return true;
        // don't release while a fullscreen switch is in progress
        if (isVideoReady()) {
            Logger.d(TAG, "release failed: " + userFullScreen + " " + fullScreenChanged);
            // Clearing the user flag lets a later attempt succeed once fullScreenChanged is false
            // and the 1000 ms window has passed.
            this.userFullScreen = false;
            return false;
        }
        // Progress is read before pausing and before any fields are cleared, and is then handed to
        // the reporter's seekTo.
        int position = getProgressPercent();
        try {
            playerView.pauseVideo();
            playing = false;
            playState = 0;
        }catch (Exception e){
            if(Logger.isDebug())
                e.printStackTrace();
        }
        // After this the container, fullscreenContainer and eventParams are null, so init or
        // reinit and bindArticle must run again before the next playback.
        container.removeView(playerView);
        article = null;
        playing = false;
        if(eventReporter != null) {
            eventReporter.seekTo(position);
        }
        container = null;
        fullscreenContainer = null;
        eventParams = null;
        return true;
    }

    @Override
    public void bindArticle(StatisticEventReporter eventHelper, Article linkedArticle) {
        Logger.d(TAG, "setLogCallbackWithArticle");
        if(eventReporter == null)
            return;
        // New params are built only when the helper has a param helper; otherwise the existing
        // eventParams, which may be null after release, is passed on.
        if(eventHelper != null && eventHelper.getEventParamHelper() != null){
            eventParams = new EventParams(eventHelper.getEventParamHelper(), YouTubeVideoController.class.getName());
            StatisticParams.putArticleParams(eventParams, linkedArticle);
            eventParams.putString("video_site", linkedArticle.mVideo.site);
            // The duration is multiplied by 1000, so 12.5 becomes 12500.0.
            eventParams.putDouble("article_video_duration", linkedArticle.mVideo.duration * 1000.0);
        }
        eventReporter.bindContext(eventHelper, linkedArticle, eventParams);
    }

    @Override
    public boolean isFullscreen() {
        return fullScreen;
    }

    @Override
    public boolean isPlaying() {
        if (playerView == null)
            return false;
        return playing;
    }

    @Override
    public boolean isStopped() {
        return playState == 0;
    }

    @Override
    public boolean isMuted() {
        return playState == 2;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public int getBufferPercent() {
        return layoutMode;
    }

    @Override
    public long getDuration() {
        return (long)(currentSecond * 1000);
    }

    @Override
    public long getPosition() {
        return (long)(videoDuration * 1000);
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {
        // Progress is read before pausing, and the reporter receives it even when nothing was
        // playing.
        int position = getProgressPercent();
        if (isPlaying()) {
            resetVideo();
        }
        if(eventReporter != null) {
            eventReporter.seekTo(position);
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.d(TAG, "onBackPressed: "+fullScreen);
        // While fullscreen, the back press is consumed and true is returned even if no player view
        // exists to leave fullscreen.
        if(fullScreen){
            if(playerView != null)
                try {
                    playerView.exitFullScreen();
                } catch (Exception e){
                    if(Logger.isDebug())
                        e.printStackTrace();
                }
            return true;
        }
        return false;
    }

    @Override
    public void onYouTubePlayerEnterFullScreen(boolean byHuman) {
        Logger.d(TAG, "onYouTubePlayerEnterFullScreen");
        if(getActivity() == null)
            return;
        // Locks landscape and then adjusts the layout for the mode; in modes other than 0 and 1
        // only the orientation and the flags change.
        ArticleUtils.applySlideBackOverlay(getActivity(), false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        switch(layoutMode){
            case 0:
                setFullScreenLayout(true);
                break;
            case 1:
                setFullscreenPlayback(true);
                moveToContainer(true);
                break;
            default:
                break;
        }
        fullScreen = true;
        // fullScreenChanged stays true until fullscreen is left, blocking release in mode 1, and
        // setUserFullScreen restarts the 1000 ms window.
        setFullScreenChanged(true);
        setUserFullScreen(false);
        if(eventParams != null)
            eventParams.putInt("is_auto_fullscreen", byHuman ? 1:0);
        if(eventReporter != null){
            eventReporter.play();
        }
        if(eventParams != null) {
            eventParams.putInt("is_fullscreen", 1);
        }
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        Logger.d(TAG, "onYouTubePlayerExitFullScreen");
        if(getActivity() == null)
            return;
        ArticleUtils.applySlideBackOverlay(getActivity(), true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        switch(layoutMode){
            case 0:
                setFullScreenLayout(false);
                break;
            case 1:
                setFullscreenPlayback(false);
                moveToContainer(false);
                break;
            default:
                break;
        }
        fullScreen = false;
        setFullScreenChanged(false);
        // userFullScreen becomes true and keeps release refusing in mode 1 until release itself or
        // onCompletion2 clears it.
        setUserFullScreen(true);

        if(eventReporter != null) {
            eventReporter.pause();
        }
        if(eventParams != null)
            eventParams.putInt("is_fullscreen", 0);
    }

    private void setFullScreenLayout(boolean isFullScreen){
        if(isFullScreen){
            ViewUtils.setViewSize(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.setViewSize(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DetailActivities.setFullscreen(getActivity(), false);
        }else{
            // Puts back the height saved by loadVideo or reinit, with the width matching the
            // parent.
            ViewUtils.setViewSize(container, ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            ViewUtils.setViewSize(playerView, ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            DetailActivities.setFullscreen(getActivity(), true);
        }
    }

    private void moveToContainer(boolean isFullScreen){
        // Without both containers the view stays where it is.
        if(container == null || fullscreenContainer == null){
            return;
        }
        if(isFullScreen){
            if(playerView.getParent() != null && playerView.getParent() instanceof ViewGroup){
                ((ViewGroup)playerView.getParent()).removeView(playerView);
            }
            // The view fills the fullscreen container and, when fullscreen ends, returns to the
            // normal container at the saved width and height.
            fullscreenContainer.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            if(playerView.getParent() != null && playerView.getParent() instanceof ViewGroup){
                ((ViewGroup)playerView.getParent()).removeView(playerView);
            }
            container.addView(playerView, containerWidth, containerHeight);
        }
    }

    private void setFullscreenPlayback(boolean isFullScreen){
        if(getActivity() == null)
            return;
    }

    private void setFullScreenChanged(boolean fullScreenChanged) {
        this.fullScreenChanged = fullScreenChanged;
    }

    private void setUserFullScreen(boolean userFullScreen) {
        this.userFullScreen = userFullScreen;
        // Each change of the user flag restarts the window that isVideoReady measures from.
        this.lastFullScreenChangeTime = System.currentTimeMillis();
    }

    @Override
    public boolean isVideoReady() {
        // Only mode 1 can return true. For example, a flag change at 5000 ms checked at 5600 ms
        // gives 600 < 1000, so release is refused even when both flags are false.
        return (fullScreenChanged || userFullScreen || (System.currentTimeMillis() - lastFullScreenChangeTime < 1000)) && layoutMode == 1;
    }

    @Override
    public void onCompletion2() {
        setUserFullScreen(false);
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {

    }

    @Override
    public void setProgressListener(ProgressListener progressListener){

    }

    @Override
    public VideoView2 postProgress() {
        return null;
    }

    @Override
    public boolean isHostActivity(Context context) {
        // Compares by identity with the activity stored by init or reinit, so one of them must
        // have run before this is called.
        Activity activity = activityRef.get();
        return activity != null && activity == context;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    /**
     * Gives -1 when getDuration is 0, so no division by zero happens. Otherwise the result is
     * truncated: getPosition 30000 with getDuration 120000 gives 25.
     */
    protected int getProgressPercent(){
        if (getDuration() != 0) {
            return (int) (getPosition() * 100 / getDuration());
        }
        return -1;
    }

    @Override
    public EventParams getEventHelper() {
        return eventParams;
    }

    /**
     * Receives callbacks from the shared player and writes them into the controller that was last
     * set; every callback returns early while no controller is set.
     */
    public static class PlayerEventListener extends AbstractYouTubeListener{
        private YouTubeVideoController controller;

        public void setController(YouTubeVideoController controller){
            this.controller = controller;
        }

        /**
         * The only place where playerInitialized becomes true; an article stored by loadVideo in
         * the meantime is loaded here from second 0.
         */
        @Override
        public void onReady() {
            if (controller == null){
                return;
            }
            playerView.addFullScreenListener(controller);
            if(controller.article != null){
                playerView.loadVideo(controller.article.mVideo.id, 0);
                controller.playing = true;
            }
            playerInitialized = true;
        }

        @Override
        public void onStateChange(int state) {
            if (controller == null) {
                return;
            }
            if (playerView == null || controller.eventReporter == null)
                return;
            // The ended, paused and buffering states hide the reporter panel and the playing state
            // resumes it; ended also sets playState to 2.
            switch (state){
                case -1:
                    Logger.d(TAG, "onStateChange: unstarted");
                    break;
                case 0:
                    Logger.d(TAG, "onStateChange: ended");
                    controller.eventReporter.hide();
                    controller.playState = 2;
                    break;
                case 1:
                    Logger.d(TAG, "onStateChange: playing");
                    controller.eventReporter.resume();
                    // The first playing state of this controller also calls prepare, and hasPlayed
                    // stops later plays from calling it again.
                    if(!controller.hasPlayed) {
                        controller.eventReporter.prepare();
                        controller.hasPlayed = true;
                    }
                    break;
                case 2:
                    Logger.d(TAG, "onStateChange: paused");
                    controller.eventReporter.hide();
                    break;
                case 5:
                    Logger.d(TAG, "onStateChange: video cued");
                    break;
                case 3:
                    Logger.d(TAG, "onStateChange: Buffering");
                    controller.eventReporter.hide();
                    break;
                default:
                    break;
            }
        }
        @Override
        public void onError(int error) {
            if (controller == null) {
                return;
            }
            Logger.d(TAG, "onError");
            if (playerView == null || controller.eventReporter == null)
                return;
            // The panel is hidden for any error, and codes 0 to 3 are then passed to startPlayback
            // as text along with the current second; other codes do nothing more.
            controller.eventReporter.hide();
            switch (error){
                case 0:
                    controller.eventReporter.startPlayback("Invalid Parameter In Request", null, controller.currentSecond, false);
                    break;
                case 1:
                    controller.eventReporter.startPlayback("HTML 5 Player", null, controller.currentSecond, false);
                    break;
                case 2:
                    controller.eventReporter.startPlayback("Video Not Found", null, controller.currentSecond, false);
                    break;
                case 3:
                    controller.eventReporter.startPlayback("Video Not Playable In Embeded Player", null, controller.currentSecond, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCurrentSecond(final float currentSecond) {
            if (controller == null) {
                return;
            }
            // Read by getDuration, which multiplies it by 1000.
            controller.currentSecond = currentSecond;
        }


        @Override
        public void onVideoDuration(final float duration) {
            if (controller == null) {
                return;
            }
            Logger.d(TAG, "onVideoDuration: "+duration);
            // Read by getPosition, which multiplies it by 1000.
            controller.videoDuration = duration;
        }
    }


}
