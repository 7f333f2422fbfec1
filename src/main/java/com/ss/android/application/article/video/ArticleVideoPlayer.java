/*
 * Embeds one Dailymotion player view in an article screen or list card and turns the player's
 * events into VideoController calls and statistics events. The player view is kept in a static
 * field and shared by every instance. init or reinit records the activity, layout mode, containers
 * and fullscreen listener, creates the player if none exists, and registers this object and
 * playerListener with it. loadVideo then moves the player into the bound container and loads the
 * article's video; player events update playbackState and the controller, and the fullscreen
 * callbacks a() and b() rotate the activity and resize or move the player. release detaches and
 * releases the player and clears the static fields, so a later init or loadVideo builds a new one.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dailymotion.android.view.IDailyMotionPlayer;
import com.dailymotion.android.view.a_2;
import com.dailymotion.android.view.b_2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailView;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ArticleVideoPlayer implements b_2, VideoDetailHost {
    private static final String TAG = "h";
    /**
     * Shared by all instances; release sets it to null and clears playerCreated, so the next
     * createPlayer call builds a new view.
     */
    private static IDailyMotionPlayer sharedPlayer;
    /**
     * Set only after the player has been built, so a failed creation is tried again on the next
     * init or loadVideo.
     */
    private static boolean playerCreated;
    public static boolean autoPlayEnabled = true;
    protected WeakReference<StatisticEventReporter> appReference;
    private WeakReference<Activity> activityReference;
    private VideoController playbackController;
    protected EventParams eventHelper;
    private ViewGroup container;
    private boolean isFullScreen;
    private String playerType;
    private String videoCategory;
    private ViewGroup fullScreenContainer;

    /**
     * Stays -1 until init or reinit. bindLayout, a() and b() act only on modes 0 and 1, and
     * loadVideo also reports autoplay for mode 3.
     */
    private int layoutMode = -1;

    /**
     * Set by the "playing" event and cleared by release; it decides whether release calls
     * onPlayEnd or may destroy the controller.
     */
    private boolean hasPlayed = false;

    /**
     * Values written in this class: 0 initially and after release, 1 from loadVideo, 4 on
     * "playing", 6 on "pause", 2 on "video_end" or onCompletion2, and -1 on "error".
     */
    protected int playbackState = 0;
    /**
     * gesture_start stores the position here and clears seekReady; the next "seeked" event
     * compares against it, reports once, and sets seekReady again.
     */
    private long seekStartPosition = 0L;
    private long startTime = 0L;
    private boolean seekReady = true;

    /**
     * Set by release, so the next "start" or "started" event pauses the player and clears the
     * flag.
     */
    private boolean resumeOnStart = false;

    private VideoDetailHost.FullscreenListener callback;
    /**
     * userFullScreen and lastFullScreenChangeTime feed isInFullScreenTransition; fullScreenExited
     * is only written to the release log.
     */
    private boolean userFullScreen;

    private boolean fullScreenExited;

    private long lastFullScreenChangeTime;

    private Article currentArticle;

    private boolean playing;

    /**
     * Must run before loadVideo, because it sets the container, the controller and the player
     * listeners. The empty-category fallback is applied before createController, because
     * createController reads videoCategory.
     */
    @Override
    public void init(FragmentActivity activity, PlaybackParams params) {
        Logger.debug(TAG, "init: " + layoutMode + " " + params.playMode);

        setActivity(activity);

        if (!playerCreated) {
            createPlayer(getActivity());
        }

        playerType = params.playerType;
        videoCategory = StringUtils.isEmpty(params.categoryName) ? "video" : params.categoryName;
        playbackController = createController(playerType, params.source);

        fullScreenContainer = params.fullscreenContainer;
        layoutMode = params.playMode;
        callback = params.fullscreenListener;
        bindLayout(params.container);

        playing = false;

        // createPlayer swallows exceptions and can leave the player null, so listeners are added
        // only when a player exists.
        if (sharedPlayer != null) {
            sharedPlayer.addFullScreenListener(this);
            sharedPlayer.setPlayerListenner(playerListener);
        }
    }

    /**
     * Mode-0 path: full screen enlarges the container and the player and hides the detail toolbar.
     * Leaving full screen restores the height saved by loadVideo or reinit and shows the toolbar
     * again.
     */
    private void setFullScreenLayout(boolean fullScreen) {
        if (fullScreen) {
            ViewUtils.setLayoutSize(container, -1, -1);
            ViewUtils.setLayoutSize(sharedPlayer, -1, -1);

            DetailView detailActivity = (DetailView) getActivity();
            detailActivity.setToolbarVisible(false);
        } else {

            ViewUtils.setLayoutSize(container, -1, containerHeight);
            ViewUtils.setLayoutSize(sharedPlayer, -1, containerHeight);

            DetailView detailActivity = (DetailView) getActivity();
            detailActivity.setToolbarVisible(true);
        }
    }

    /**
     * Mode-1 path. Nothing happens once release has cleared either container. The player is
     * removed from its current parent first, since a View can have only one parent and addView
     * would otherwise throw.
     */
    private void moveToContainer(boolean fullScreen) {
        if (container == null || fullScreenContainer == null) {
            return;
        }

        if (fullScreen) {
            if (sharedPlayer.getParent() != null && sharedPlayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) sharedPlayer.getParent()).removeView(sharedPlayer);
            }
            // -1, -1 is MATCH_PARENT for both width and height, so the player fills the fullscreen
            // container.
            fullScreenContainer.addView(sharedPlayer, -1, -1);
        } else {
            if (sharedPlayer.getParent() != null && sharedPlayer.getParent() instanceof ViewGroup) {
                ((ViewGroup) sharedPlayer.getParent()).removeView(sharedPlayer);
            }
            // Goes back into the card at the width and height last saved by loadVideo or reinit.
            container.addView(sharedPlayer, containerWidth, containerHeight);
        }
    }

    /**
     * Returns at once if a player already exists. If building it throws, the exception is dropped
     * and both static fields stay unset.
     */
    private void createPlayer(Activity activity) {
        try {
            if (playerCreated) {
                return;
            }
            if (sharedPlayer == null) {
                sharedPlayer = com.dailymotion.android.a_2.a(activity.getApplicationContext());
                sharedPlayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                playerCreated = true;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams params) {
        fullScreenContainer = params.fullscreenContainer;
        layoutMode = params.playMode;
        playerType = params.playerType;
        callback = params.fullscreenListener;

        setActivity(activity);

        bindLayout(params.container);
        containerWidth = params.container.getWidth();
        containerHeight = params.container.getHeight();

        if (sharedPlayer.getParent() != null) {
            ((ViewGroup) sharedPlayer.getParent()).removeView(sharedPlayer);
        }

        container.addView(sharedPlayer);
        ViewUtils.setLayoutSize(sharedPlayer, containerWidth, containerHeight);

        setMuted(false);
    }

    /**
     * In mode 1 the container's tag must be an Integer, or the cast throws. For other modes the
     * previous container is kept.
     */
    public void bindLayout(ViewGroup containerView) {
        switch (layoutMode) {
            case 0:
                container = containerView;
                break;

            case 1:
                // the tag holds the id of the player layout inside the card
                int playerLayoutId = (Integer) containerView.getTag();
                container = (ViewGroup) containerView.findViewById(playerLayoutId);
                break;

            default:
                break;
        }

        Logger.debug(TAG, "bindLayout: " + containerView);
    }

    /**
     * Returns null when no activity is set or it has been collected; callers check
     * playbackController for null before using it.
     */
    protected VideoController createController(String type, String videoKey) {
        Activity activity = null;
        if (activityReference != null) {
            activity = activityReference.get();
        }

        if (activity != null) {
            return VideoControllerFactory.create(activity.getApplicationContext(), type, videoKey, videoCategory);
        }

        return null;
    }

    @Override
    public void loadAdVideo(ArticleAd ad, boolean autoplay, boolean sound, int width, int height) {

    }

    /**
     * Saved by loadVideo and reinit; the inline size restored when full screen ends.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * If the player is created here, playing stays false; it is set true only when a player
     * already existed. With no container or player the method returns after setting playbackState
     * to 1, and nothing is loaded.
     */
    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, VideoDetailHost.VideoEventFilter eventFilter) {
        Logger.debug(TAG, "loadVideo");

        playbackState = 1;
        containerWidth = width;
        containerHeight = height;
        currentArticle = article;

        if (!playerCreated) {
            createPlayer(getActivity());
        } else {
            playing = true;
        }

        if (container == null || sharedPlayer == null) {
            return;
        }

        sharedPlayer.initialize();

        sharedPlayer.loadVideo(article.mVideo.id, 0);

        // The shared player may still be inside another card or container, so it is detached
        // before it is added here.
        if (sharedPlayer.getParent() != null) {
            ((ViewGroup) sharedPlayer.getParent()).removeView(sharedPlayer);
        }

        container.addView(sharedPlayer);
        ViewUtils.setLayoutSize(sharedPlayer, containerWidth, containerHeight);

        sharedPlayer.ifInterceptEvent(layoutMode == 0);

        // With autoPlay, mode 1 reports "celldisplay", mode 3 reports "autonext", and any other
        // mode reports no state. Without autoPlay, reportState(false, null) is called.
        if (playbackController != null) {
            if (autoPlay) {
                if (layoutMode == 1) {
                    playbackController.reportState(true, "celldisplay");
                } else if (layoutMode == 3) {
                    playbackController.reportState(true, "autonext");
                }
            } else {
                playbackController.reportState(false, null);
            }

            playbackController.reportEvent("unsupport");
            playbackController.showPanel();
        }
    }

    @Override
    public void stopVideo() {
        if (sharedPlayer != null) {
            sharedPlayer.play();
            playing = true;
        }
    }

    @Override
    public void resetVideo() {
        if (sharedPlayer != null) {
            sharedPlayer.pause();
            playing = false;
        }
    }

    @Override
    public boolean release(boolean fromClick) {
        if(sharedPlayer == null || container == null) {
            return true;
        }

        if(isInFullScreenTransition()) {
            Logger.debug(TAG, "release failed: " + fullScreenExited + " " + userFullScreen);
            return false;
        }

        // The percentage and the prior state are read before the pause block resets playbackState
        // and before the player is released and set to null.
        int percent = getProgressPercent();
        int stateBeforeRelease = playbackState;

        try {
            sharedPlayer.pause();
            resumeOnStart = true;
            playing = false;
            playbackState = 0;
        } catch (Exception e) {
            if(Logger.isDebug()) {
                e.printStackTrace();
            }
        }

        container.removeView(sharedPlayer);

        currentArticle = null;
        playing = false;

        // onStop(1) is always sent. Then onPlayEnd is sent if the video played; otherwise the
        // controller is destroyed, unless the state before release was 2 or -1.
        if (playbackController != null) {
            playbackController.onStop(1);

            if (hasPlayed) {
                playbackController.onPlayEnd(percent);
            } else if (stateBeforeRelease != 2 && stateBeforeRelease != -1) {
                playbackController.destroy();
            }
        }

        // Clearing the static player and playerCreated affects every instance, because they all
        // share this player.
        sharedPlayer.release();
        sharedPlayer.removeDailyMotionEventListener();
        sharedPlayer.removeFullScreenListener();
        container = null;
        fullScreenContainer = null;
        eventHelper = null;
        hasPlayed = false;
        playerCreated = false;
        sharedPlayer = null;

        return true;
    }

    @Override
    public void bindArticle(StatisticEventReporter appReference, Article article) {
        if (appReference != null) {
            this.appReference = new WeakReference<>(appReference);
        }
        if (playbackController == null) {
            return;
        }

        if (appReference != null && appReference.getEventParamHelper() != null) {
            eventHelper = new EventParams(appReference.getEventParamHelper(), ArticleVideoPlayer.class.getName());
            StatisticParams.putArticle(eventHelper, article);
            eventHelper.putString("video_site", article.mVideo.site);
            // The video duration is multiplied by 1000, so 12 becomes 12000.0.
            eventHelper.putDouble("article_video_duration", article.mVideo.duration * 1000.0);
        }

        playbackController.bindContext(appReference, article, eventHelper);
    }

    @Override
    public boolean isFullscreen() {
        return isFullScreen;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public Article getArticle() {
        return currentArticle;
    }

    /**
     * These three read the shared player directly, so they can be called only while it exists,
     * between creation and release.
     */
    @Override
    public long getPosition() {
        return sharedPlayer.getPosition();
    }

    @Override
    public long getDuration() {
        return sharedPlayer.getDuration();
    }

    public long currentPosition() {
        return sharedPlayer.getPosition();
    }

    @Override
    public void onResume(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if(sharedPlayer != null) {
                sharedPlayer.onResume();
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            if(sharedPlayer != null) {
                sharedPlayer.onPause();
            }
        }
    }

    /**
     * Consumes back whenever isFullScreen is set, even if there is no player or exitFullScreen
     * throws. Only b() clears isFullScreen.
     */
    @Override
    public boolean onBackPressed() {
        Logger.debug(TAG, "onBackPressed: " + isFullScreen);
        if (isFullScreen) {
            if(sharedPlayer != null) {
                try {
                    sharedPlayer.exitFullScreen();
                } catch (Exception e) {
                    if(Logger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }

            return true;
        }

        return false;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    @Override
    public boolean isStopped() {
        return playbackState == 0;
    }

    public boolean isCompleted() {
        return playbackState == 2;
    }

    /**
     * True while a card player is full screen or has just changed its full screen state.
     */
    public boolean isInFullScreenTransition() {
        // Example in mode 1: a state change at time t gives true until t+999 ms, and after that
        // true only while full screen is on. Any other mode always gives false.
        return (userFullScreen || (System.currentTimeMillis() - lastFullScreenChangeTime) < 1000) && layoutMode == 1;
    }

    /**
     * Requires an existing player; reinit calls this to unmute.
     */
    public void setMuted(boolean mute) {
        if (mute) {
            sharedPlayer.mute();
        } else {
            sharedPlayer.unmute();
        }
    }

    public void setActivity(FragmentActivity activity) {
        activityReference = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activityReference != null ? activityReference.get() : null;
    }

    /**
     * Called by the player when it enters full screen.
     */
    @Override
    public void a() {
        Logger.debug(TAG, "onYouTubePlayerEnterFullScreen");
        // The orientation is requested before the layout change. In modes other than 0 and 1, only
        // the flags and the controller are updated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        switch (layoutMode) {
            case 0:
                setFullScreenLayout(true);
                break;
            case 1:
                moveToContainer(true);
                break;
            default:
                break;
        }

        isFullScreen = true;
        // setFullScreenExited also stamps lastFullScreenChangeTime, which blocks release in mode 1
        // for one second.
        setUserFullScreen(true);
        setFullScreenExited(false);

        if (playbackController != null) {
            playbackController.onFullScreenEnter();
        }

        // Later events built from eventHelper carry is_fullscreen 1 until b() sets it to 0.
        if (eventHelper != null) {
            eventHelper.putInt("is_fullscreen", 1);
        }
    }

    private void setUserFullScreen(boolean fullScreen) {
        userFullScreen = fullScreen;
    }

    /**
     * Called on both enter and exit, so either change starts the one-second window checked by
     * isInFullScreenTransition.
     */
    private void setFullScreenExited(boolean flag) {
        fullScreenExited = flag;
        lastFullScreenChangeTime = System.currentTimeMillis();
    }

    /**
     * Called by the player when it leaves full screen.
     */
    @Override
    public void b() {
        Logger.debug(TAG, "onYouTubePlayerExitFullScreen");
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        switch (layoutMode) {
            case 0:
                setFullScreenLayout(false);
                break;
            case 1:
                moveToContainer(false);
                break;
            default:
                break;
        }

        isFullScreen = false;
        setUserFullScreen(false);
        setFullScreenExited(true);

        if (playbackController != null) {
            playbackController.onFullScreenExit();
        }

        if (eventHelper != null) {
            eventHelper.putInt("is_fullscreen", 0);
        }
    }

    /**
     * Reports the event twice: through the stored reporter, and as a V3 event built from
     * eventHelper. It returns silently if the activity, event, article or reporter is missing. The
     * V3 part is skipped when no eventHelper exists.
     */
    private void sendSeekEvent(StatisticEvent seekEvent, boolean isFullscreen, String direction, boolean isGestureSeek) {
        Context context = null;
        if (activityReference != null) {
            context = activityReference.get();
        }

        if (context == null || seekEvent == null || currentArticle == null) {
            return;
        }

        StatisticEventReporter app = null;
        if (appReference != null) {
            app = appReference.get();
        }
        if(app == null) {
            return;
        }

        ArticleEvents.VideoPlayModeEvent videoPlayModeEvent = new ArticleEvents.VideoPlayModeEvent();
        videoPlayModeEvent.combineEvent(currentArticle.toStatItem());
        videoPlayModeEvent.direction = direction;
        videoPlayModeEvent.mVideoPlayMode = isFullscreen ? "Fullscreen" : "Normal";
        videoPlayModeEvent.by = isGestureSeek ? "Gesture Recognizer" : "Play Control";
        seekEvent.combineEvent(videoPlayModeEvent);

        app.reportEvent(seekEvent, currentArticle, null);

        EventParams eventHelper = this.eventHelper;
        if (eventHelper == null) {
            return;
        }
        Map<String, Object> params = StatisticParams.getParams(eventHelper, null);
        params.put("is_fullscreen", isFullscreen ? "1" : "0");
        params.put("seek_type", isGestureSeek ? "gesture_recognizer" : "play_control");
        // A VideoSeekEvent stores the direction under "direction"; any other event type stores it
        // under "volume". "Forward" is sent as "forward".
        params.put(seekEvent instanceof ArticleEvents.VideoSeekEvent ? "direction" : "volume", direction.toLowerCase());
        params.put("video_player_type", playerType);
        params.put("video_cache_size", AppData.getInstance().getVideoCacheMaxSize());
        params.put("video_cache_switch", AppData.getInstance().isVideoCacheSwitch() ? "ON" : "OFF");

        StatisticEvent2 event2 = seekEvent.toV3(eventHelper);
        event2.combineMapV3(params);

        EventReporter.reportV3(context, event2);
    }

    /**
     * The multiplication is done in long before the division: position 30000 and duration 120000
     * give 3000000 / 120000 = 25. Returns -1 when the duration is 0.
     */
    protected int getProgressPercent() {
        if (getDuration() != 0L) {
            return (int) (getPosition() * 100L / getDuration());
        }
        return -1;
    }

    @Override
    public EventParams getEventHelper() {
        return eventHelper;
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {
    }

    @Override
    public void setProgressListener(VideoDetailHost.ProgressListener listener) {
    }

    /** The dailymotion player draws its own controls; there is no VideoView2. */
    @Override
    public VideoView2 postProgress() {
        return null;
    }

    @Override
    public boolean isHostActivity(Context context) {
        return false;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    /** Ends the video where it is, as when it completes. */
    @Override
    public void onCompletion2() {
        playbackState = 2;
    }

    @Override
    public int getBufferPercent() {
        return 0;
    }

    @Override
    public boolean isMuted() {
        return sharedPlayer != null && sharedPlayer.isMuted();
    }

    /** The shared player exists and has loaded (state 1) or played the video. */
    @Override
    public boolean isVideoReady() {
        return sharedPlayer != null && playbackState != 0;
    }

    /**
     * Receives named player events. It does nothing once release has set the player to null.
     */
    a_2 playerListener = new a_2() {

        @Override
        public void a(String event, HashMap<String, String> msg) {
            if (sharedPlayer == null) {
                return;
            }

            switch (event) {
                case "start":
                    // The first start after release pauses the player, so it does not keep
                    // playing.
                    if (resumeOnStart) {
                        sharedPlayer.pause();
                        resumeOnStart = false;
                    }

                    playbackState = 5;
                    playbackState = 3;
                    startTime = System.currentTimeMillis();
                    break;

                case "started":
                    if (resumeOnStart) {
                        sharedPlayer.pause();
                        resumeOnStart = false;
                    }
                    break;
                // Marks a seek in progress. Only a "seeked" event that follows this one is
                // reported.
                case "gesture_start":
                    seekReady = false;
                    seekStartPosition = currentPosition();
                    break;
                // Example: a seek from 10000 to 25000 reports "Forward"; an equal position reports
                // "Backward". Seeks are always reported as play-control seeks.
                case "seeked":
                    if (!seekReady) {
                        sendSeekEvent(new ArticleEvents.VideoSeekEvent(), isFullscreen(),
                                currentPosition() > seekStartPosition ? "Forward" : "Backward", false);
                        seekReady = true;
                    }
                    break;
                // hasPlayed makes release send onPlayEnd instead of destroying the controller.
                case "playing":
                    playbackState = 4;
                    hasPlayed = true;
                    playbackController.resume();
                    break;
                case "video_end":
                    playbackState = 2;
                    break;
                case "pause":
                    playbackState = 6;
                    playbackController.pause();
                    break;
                // State -1 stops release from destroying the controller. Missing "code" or
                // "message" entries reach onError as null.
                case "error":
                    playbackState = -1;
                    playbackController.onError(msg.get("code"), msg.get("message"), 0.0F, false);
                    break;
                // Always asks the player to enter full screen, whatever the current state.
                case "fullscreen_toggle_requested": {

                    sharedPlayer.enterFullScreen();

                    break;
                }
                case "apiready":
                case "seeking":
                case "video_start":
                case "end":
                case "play":
                case "qualitychange":
                default:
                    break;
            }
        }

    };
}
