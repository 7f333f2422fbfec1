/*
 * Hosts YouTube playback inside a PlayerFragment and carries the player's events over to a
 * VideoController that handles panels and reporting. init must run first: it creates the
 * controller, picks a fragment manager, stores the play mode in type and binds the layout.
 * loadVideo then either reuses a ready player or adds a fresh fragment and initializes it
 * asynchronously, after which this object receives the fullscreen, playback and state callbacks.
 * The enteringFullscreen and exitingFullscreen flags and fullscreenTimestamp let release refuse
 * non-manual teardown while a fullscreen switch is under way for type 1. playbackState is 0 after
 * pause or release, 1 after loadVideo and 2 after onStopped.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

// Video player backed by the YouTube Android Player API.
public class YouTubeVideoPlayer implements YouTubePlayer.OnFullscreenListener,
                                           YouTubePlayer.PlaybackEventListener,
                                           YouTubePlayer.PlayerStateChangeListener, VideoDetailHost {
    public final static String TAG = "ap";
    private boolean fullscreen;

    // 为了统计log使用
    protected EventParams eventLogger;
    /**
     * position receives the width passed to loadVideo; height is the frame height that
     * setFrameSize restores when fullscreen ends.
     */
    private int position, height;
    /**
     * Set only in onInitializationSuccess and cleared in release; while it is true, loadVideo
     * reuses the existing player instead of adding a new fragment.
     */
    private boolean playerReady;
    private ViewGroup fragmentContainer;
    private PlayerFragment playerFragment;
    private ViewGroup layoutRoot;
    private VideoDetailHost.FullscreenListener fullscreenCallback;
    private FragmentManager fragmentManager;
    private Article article;
    private VideoController controller;
    private boolean enteringFullscreen;
    private boolean exitingFullscreen;
    private int type;
    private String sourceType;
    private String sourceKey;
    private boolean showFullscreenControls = false;
    private ViewGroup rootContainer;
    /**
     * Held weakly so that a stored player does not keep a destroyed activity alive; every read
     * goes through a null check.
     */
    private WeakReference<Activity> activityRef;
    private YouTubePlayer player;
    protected int playbackState = 0;
    private boolean playStarted = false;

    // ms
    private long fullscreenTimestamp;

    private boolean resumeAfterStop;

    public YouTubeVideoPlayer() {
    }

    @Override
    public void init(FragmentActivity activity, PlaybackParams launchParams) {
        Logger.debug(TAG, "init");
        sourceKey = launchParams.playerType;
        // Empty category names fall back to "video", and that value goes to the controller
        // factory.
        sourceType = StringUtils.isEmpty(launchParams.categoryName) ? "video" : launchParams.categoryName;
        // The controller is created only once, so a second init keeps the first controller along
        // with its source key and type.
        if (controller == null) {
            controller = VideoControllerFactory.create(
                    activity, sourceKey, launchParams.source, sourceType);
        }
        // Nesting under the parent fragment's child manager ties the player fragment's lifecycle
        // to that fragment; if there is no parent, the activity's manager is used.
        if (launchParams.parentFragment != null) {
            fragmentManager = launchParams.parentFragment.getChildFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        rootContainer = launchParams.rootContainer;
        type = launchParams.playMode;
        fullscreenCallback = launchParams.fullscreenListener;
        showFullscreenControls = launchParams.showFullscreenButton;
        bindActivity(activity);
        bindLayout(launchParams.container);
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams launchParams) {
    }

    private void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private String getVideoId() {
        if (article == null)
            return null;
        return article.mVideo.id;
    }

    @Override
    public Article getArticle() {
        return article;
    }

    @Override
    public int getBufferPercent() {
        // Returns the play mode stored by init, not a value read from the player.
        return type;
    }

    @Override
    public void loadVideo(Article article, int width, int height, boolean autoPlay, VideoEventFilter filter) {
        Logger.debug(TAG, "loadVideo: " + width + " " + height);
        // The state is marked as loading before anything can fail, so isStopped reports false from
        // here on, even on the early-return paths below.
        playbackState = 1;
        this.position = width;
        this.height = height;
        this.article = article;
        try {
            // Fast path: a ready player just swaps the video, playing it at once when autoPlay is
            // set and only cueing it otherwise. If the player throws, the call ends silently with
            // no fallback to a new fragment.
            if (playerReady) {
                if (autoPlay) {
                    player.loadVideo(article.mVideo.id);
                } else {
                    player.cueVideo(article.mVideo.id);
                }
                return;
            }
        } catch (Exception e) {
            return;
        }
        // update fragment container
        if (type == 1 && layoutRoot.getTag() != null
                && layoutRoot.getTag() instanceof Integer) {
            fragmentContainer = layoutRoot.findViewById((int) layoutRoot.getTag());
        }
        // With no container, the controller is hidden and gets startPlayback with this message and
        // the current time in seconds: getDuration returns milliseconds, so 4500 becomes 4.5f.
        if (null == fragmentContainer) {
            controller.hide();
            controller.startPlayback("Fragment Container Null", null, getDuration() / 1000f, false);
            return;
        }
        // This check runs only when an activity is bound. It stops the fragment from being added
        // when its container is no longer in the activity's view tree or the activity is
        // finishing.
        if (null != activityRef && null != activityRef.get() &&
                (null == activityRef.get().findViewById(fragmentContainer.getId()) ||
                        activityRef.get().isFinishing())) {
            // activity不存在或是正在销毁中
            controller.hide();
            controller.startPlayback("Fragment Container Null", null, getDuration() / 1000f, false);
            return;
        }
        playerFragment = PlayerFragment.newInstance();
        // commitNowAllowingStateLoss attaches the fragment synchronously so that initialize runs
        // on an added fragment, and it still commits after the state has been saved.
        fragmentManager.beginTransaction().add(fragmentContainer.getId(), playerFragment).commitNowAllowingStateLoss();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY",
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                                        boolean wasRestored) {
                        // The listener reads the loadVideo parameters article and autoPlay, not
                        // the fields, so it always plays the video that this call requested.
                        playerFragment.onInitializeFinished();
                        Logger.debug(TAG, "onInitializationSuccess");
                        YouTubeVideoPlayer.this.playerReady = true;
                        // Setup and the first load happen only on a fresh player; a restored
                        // player keeps its earlier listeners and video, and only the frame-size
                        // check below runs.
                        if (!wasRestored) {
                            // In mode 7 the player's own fullscreen button is hidden; every other
                            // mode shows it.
                            if (type == 7) {
                                player.setShowFullscreenButton(false);
                            } else {
                                player.setShowFullscreenButton(true);
                            }
                            player.setFullscreenControlFlags(showFullscreenControls ? 5 : 1);
                            player.setOnFullscreenListener(YouTubeVideoPlayer.this);
                            player.setPlayerStateChangeListener(YouTubeVideoPlayer.this);
                            player.setPlaybackEventListener(YouTubeVideoPlayer.this);
                            YouTubeVideoPlayer.this.player = player;
                            // An empty video id ends the callback at this point, so the frame-size
                            // check below is skipped too.
                            if (StringUtils.isEmpty(article.mVideo.id)) {
                                return;
                            }
                            try {
                                if (autoPlay) {
                                    player.loadVideo(article.mVideo.id);
                                } else {
                                    player.cueVideo(article.mVideo.id);
                                }
                            } catch (Exception e) {
                                if (Logger.isDebug())
                                    e.printStackTrace();
                            }
                        }
                        // The frame is resized only when the container's measured height and the
                        // fragment view's height differ; two heights that are both still 0 count
                        // as equal and are left alone.
                        View view = playerFragment.getView();
                        if (fragmentContainer != null
                                && view != null
                                && fragmentContainer.getMeasuredHeight() != view.getHeight()) { // 两个高度一致忽略set，两个没算好的 0 = 0过
                            setFrameSize(false);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult initializationResult) {
                        // The fragment is told that initialization is finished before the failure
                        // is reported, the same as on success. The controller then receives a
                        // readable reason and a time of 0.
                        playerFragment.onInitializeFinished();
                        if (controller == null) {
                            return;
                        }
                        controller.startPlayback(initResultToString(initializationResult), null, 0, false);
                    }
                });
        // The outcome is reported synchronously, before initialization completes: autoPlay in mode
        // 1 reports "celldisplay", in mode 3 "autonext", in other modes it reports nothing, and
        // without autoPlay it reports false with no label.
        if (controller != null) {
            if (autoPlay) {
                if (type == 1) {
                    controller.reportState(true, "celldisplay");
                } else if (type == 3) {
                    controller.reportState(true, "autonext");
                }
            } else {
                controller.reportState(false, null);
            }
            controller.showPanel();
            controller.reportEvent("unsupport");
        }
    }

    @Override
    public void loadAdVideo(ArticleAd ad, boolean clickable, boolean autoPlay, int width, int height) {
        throw new IllegalArgumentException("don't support ad video");
    }

    /**
     * Modes 0, 2, 7 and 8 use the given view as the fragment container. Mode 1 keeps it as the
     * root to search at load time. Any other mode stores nothing, which leaves fragmentContainer
     * null for loadVideo.
     */
    public void bindLayout(ViewGroup layoutRoot) {
        switch (type) {
            case 1:
                this.layoutRoot = layoutRoot;
                break;
            case 0:
            case 2:
            case 7:
            case 8:
                fragmentContainer = layoutRoot;
                break;
        }
        Logger.debug(TAG, "bindLayout: " + layoutRoot);
    }

    /**
     * Starts or resumes playback on the player. It does nothing before initialization, and
     * failures are only printed in debug builds.
     */
    @Override
    public void stopVideo() {
        Logger.debug(TAG, "play");
        if (player == null) {
            return;
        }
        try {
            player.play();
        } catch (Exception e) {
            if (Logger.isDebug())
                e.printStackTrace();
        }
    }

    /**
     * Pauses the player. playbackState is set to 0 only when the pause call does not throw.
     */
    @Override
    public void resetVideo() {
        Logger.debug(TAG, "pause");
        if (player == null) {
            return;
        }
        try {
            player.pause();
            playbackState = 0;
        } catch (Exception e) {
            if (Logger.isDebug())
                e.printStackTrace();
        }
    }

    @Override
    public boolean release(boolean manual) {
        // Automatic release is refused in mode 1 while fullscreen is being entered or within 300
        // ms of the last timestamp. The refusal itself calls setExitingFullscreen, which renews
        // the timestamp, so repeated automatic calls keep being refused until they stop for 300
        // ms.
        if (!manual && isVideoReady()) {
            setExitingFullscreen(false);
            Logger.debug(TAG, "release failed: " + enteringFullscreen + " " + exitingFullscreen);
            return false;
        }
        Logger.debug(TAG, "release");
        playerReady = false;
        // Progress is read before the player is released, and is handed to the controller after
        // teardown.
        int progress = getProgressPercent();
        switch (type) {
            case 1:
                // In mode 1, a load with no video id returns false here; playerReady has already
                // been cleared, but the fragment and flags are left as they are.
                if (StringUtils.isEmpty(getVideoId()))
                    return false;
                article = null;
                try {
                    if (fragmentManager != null) {
                        // Removing the fragment synchronously frees the container for the next
                        // loadVideo, which adds a new fragment to it.
                        fragmentManager.beginTransaction().remove(playerFragment).commitNowAllowingStateLoss();
                    }
                } catch (Exception e) {
                    // ignored
                }
                // If the player never initialized, release returns true before the controller
                // update and before the flags below are reset.
                if (player == null) {
                    return true;
                }
                try {
                    player.release();
                } catch (Exception e) {
                    if (Logger.isDebug())
                        e.printStackTrace();
                }
                break;
            case 0:
            case 2:
            case 7:
            case 8:
                if (player == null) {
                    return true;
                }
                try {
                    player.release();
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        if (controller != null) {
            controller.seekTo(progress);
        }
        enteringFullscreen = false;
        exitingFullscreen = false;
        eventLogger = null;
        fullscreenTimestamp = 0;
        playbackState = 0;
        return true;
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        boolean bPlaying;
        try {
            bPlaying = player.isPlaying();
        } catch (Exception e) {
            if (Logger.isDebug())
                e.printStackTrace();
            bPlaying = false;
        }
        return bPlaying;
    }

    @Override
    public boolean isStopped() {
        // True only while playbackState is 0, which is set by a successful pause, by release and
        // by the field's initial value.
        return playbackState == 0;
    }

    @Override
    public boolean isMuted() {
        // True only in state 2, which onStopped sets.
        return playbackState == 2;
    }

    @Override
    public void bindArticle(StatisticEventReporter reporter, Article article) {
        Logger.debug(TAG, "setLogCallBackWithArticle");
        // 兼容播放器未初始化的情况
        if (controller == null) {
            return;
        }
        // 设置统计log代码
        if (reporter != null && reporter.getEventParamHelper() != null) {
            eventLogger = new EventParams(
                    reporter.getEventParamHelper(), YouTubeVideoPlayer.class.getName());
            StatisticParams.putArticleParams(eventLogger, article);
            eventLogger.put("video_site", article.mVideo.site);
            // The article's video duration is multiplied by 1000.0, so 12 is logged as 12000.0.
            eventLogger.put("article_video_duration", article.mVideo.duration * 1000.0);
        }
        controller.bindContext(reporter, article, eventLogger);
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        Logger.debug(TAG, "onFullscreen: " + fullscreen);
        // Callbacks that arrive before the player is stored are ignored, so fullscreen, the shared
        // flag and the listeners stay unchanged.
        if (player == null) {
            return;
        }
        setEnteringFullscreen(fullscreen);
        switch (type) {
            case 1:
                if (getActivity() != null) {
                    // In mode 1, leaving fullscreen with a live activity starts the 300 ms window
                    // in which isVideoReady returns true and automatic release is refused.
                    if (!fullscreen) {
                        setExitingFullscreen(true);
                    }
                }
                break;
            case 0:
            case 2:
            case 7:
            case 8:
                setFrameSize(fullscreen);
                break;
        }
        this.fullscreen = fullscreen;
        // The shared static flag is updated together with the instance field, so code outside this
        // player sees the same state.
        FullscreenState.fullscreen = fullscreen;

        if (fullscreenCallback != null) {
            fullscreenCallback.onFullscreenChanged(fullscreen);
        }
        if (controller != null) {
            // The controller's play is called on entering fullscreen and its pause on leaving it.
            if (fullscreen) {
                controller.play();
            } else {
                controller.pause();
            }
        }
        if (eventLogger != null) {
            eventLogger.put("is_fullscreen", fullscreen ? 1 : 0);
        }
    }

    private void setFrameSize(boolean fullscreen) {
        if (fullscreen) {
            // In fullscreen, both the fragment view and its container get -1 for width and height;
            // otherwise the width stays -1 and the height set by loadVideo is restored.
            ViewUtils.setLayoutSize(playerFragment.getView(), -1, -1);
            ViewUtils.setLayoutSize(fragmentContainer, -1, -1);
        } else {
            ViewUtils.setLayoutSize(playerFragment.getView(), -1, height);
            ViewUtils.setLayoutSize(fragmentContainer, -1, height);
        }
    }

    @Override
    public void onPlaying() {
        Logger.debug(TAG, "onPlaying");
        if (player == null) {
            return;
        }
        // The controller's resume runs on each onPlaying. prepare runs only on the first one,
        // because playStarted stays true from then on.
        if (controller != null) {
            controller.resume();
            if (!playStarted) {
                controller.prepare();
                playStarted = true;
            }
        }
    }

    @Override
    public void onPaused() {
        Logger.debug(TAG, "onPaused");
        if (player == null) {
            return;
        }
        if (controller != null) {
            controller.hide();
        }
    }

    @Override
    public void onStopped() {
        Logger.debug(TAG, "onStopped");
        if (player == null) {
            return;
        }
        if (controller != null) {
            // Stopping sets state 2. If resumeAfterStop is set, playback restarts once and the
            // flag is cleared.
            controller.hide();
            playbackState = 2;
            if (resumeAfterStop) {
                try {
                    player.play();
                } catch (Exception e) {
                    if (Logger.isDebug())
                        e.printStackTrace();
                }
                resumeAfterStop = false;
            }
        }
    }

    @Override
    public void onBuffering(boolean buffering) {
        Logger.debug(TAG, "onBuffering");
        if (player == null) {
            return;
        }
        if (controller != null) {
            // While the player buffers the controller is hidden, and it is resumed when buffering
            // ends.
            if (buffering) {
                controller.hide();
            } else {
                controller.resume();
            }
        }
    }

    @Override
    public void onSeekTo(int i) {
        Logger.debug(TAG, "onSeekTo");
    }

    @Override
    public void onLoading() {
        Logger.debug(TAG, "onLoading");
    }

    @Override
    public void onLoaded(String s) {
        Logger.debug(TAG, "onLoaded");
    }

    @Override
    public void onAdStarted() {
        Logger.debug(TAG, "onAdStarted");
    }

    @Override
    public void onVideoStarted() {
        // Logs the container's position and size when a video starts. It reads fragmentContainer
        // directly, so it relies on a container having been resolved.
        Logger.debug(TAG, "onVideoStarted: " + fragmentContainer.getX() + " "
                + fragmentContainer.getY() + " "
                + fragmentContainer.getHeight() + " "
                + fragmentContainer.getWidth());
    }

    @Override
    public void onVideoEnded() {
        if (controller == null) {
            return;
        }
        controller.hide();
        Logger.debug(TAG, "onVideoEnded");
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        if (player == null) {
            return;
        }
        // The error goes to the controller as a readable reason with the current time in seconds.
        // A toast appears only when the settings flag is on.
        controller.hide();
        controller.startPlayback(errorReasonToString(errorReason), null, getDuration() / 1000f, false);
        Logger.debug(TAG, "onError: " + errorReasonToString(errorReason));
        if (SettingsManager.getInstance().isShowVideoErrorContent()) {
            ToastUtils.showText("onError: " + errorReasonToString(errorReason), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the player's current playback time in milliseconds, or 0 when there is no player or
     * the call throws.
     */
    @Override
    public long getDuration() {
        if (player == null) {
            return 0;
        }
        int currTime = 0;
        try {
            currTime = player.getCurrentTimeMillis();
        } catch (Exception e) {
            if (Logger.isDebug())
                e.printStackTrace();
        }
        return currTime;
    }

    /**
     * Returns the player's total video length in milliseconds. On failure it returns 0 and records
     * the exception with Crashlytics.
     */
    @Override
    public long getPosition() {
        long durationTime = 0;
        try {
            durationTime = player != null ? player.getDurationMillis() : 0;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return durationTime;
    }

    /**
     * Maps each known error reason to a fixed label; any other reason, including null, gives
     * "Unknown".
     */
    public static String errorReasonToString(YouTubePlayer.ErrorReason errorReason) {
        String errorReasonString = "Unknown";
        if (errorReason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED) {
            errorReasonString = "Autoplay Disabled";
        } else if (errorReason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST) {
            errorReasonString = "Empty Playlist";
        } else if (errorReason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
            errorReasonString = "Internal Error In Playing";
        } else if (errorReason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
            errorReasonString = "Network Error";
        } else if (errorReason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
            errorReasonString = "Not Playable";
        } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
            errorReasonString = "Player View Not Visible";
        } else if (errorReason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
            errorReasonString = "Unauthorized Overlay";
        } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH) {
            errorReasonString = "User Declined High Bandwidth";
        } else if (errorReason == YouTubePlayer.ErrorReason.EMBEDDING_DISABLED) {
            errorReasonString = "Embedding Disabled";
        } else if (errorReason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
            errorReasonString = "Blocked For App";
        } else if (errorReason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {
            errorReasonString = "Player View Too Small";
        } else if (errorReason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION){
            errorReasonString = "Unexpected Service Disconnection";
        } else if (errorReason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT){
            errorReasonString = "User Declined Pestricted Connect";
        }
        return errorReasonString;
    }

    /**
     * Maps the initialization result to a label in the same way, with "Unknown" for any result not
     * listed.
     */
    public static String initResultToString(YouTubeInitializationResult initializationResult) {
        String resultString = "Unknown";
        if (initializationResult == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            resultString = "Service Version Update Required";
        } else if (initializationResult == YouTubeInitializationResult.SERVICE_MISSING) {
            resultString = "Service Missing";
        } else if (initializationResult == YouTubeInitializationResult.SERVICE_DISABLED) {
            resultString = "Service Disabled";
        } else if (initializationResult == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
            resultString = "Developer Key Invalid";
        } else if (initializationResult == YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE) {
            resultString = "Invalid Application Signature";
        } else if (initializationResult == YouTubeInitializationResult.NETWORK_ERROR) {
            resultString = "Network Error";
        } else if (initializationResult == YouTubeInitializationResult.INTERNAL_ERROR) {
            resultString = "Internal Error In Initialization";
        } else if (initializationResult == YouTubeInitializationResult.SERVICE_MISSING) {
            resultString = "Service Missing";
        } else if (initializationResult == YouTubeInitializationResult.SERVICE_DISABLED) {
            resultString = "Service Disabled";
        } else if (initializationResult == YouTubeInitializationResult.CLIENT_LIBRARY_UPDATE_REQUIRED) {
            resultString = "Client Library Update Required";
        } else if (initializationResult == YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE) {
            resultString = "Error Connecting To Service";
        } else if (initializationResult == YouTubeInitializationResult.SERVICE_INVALID) {
            resultString = "Service Invalid";
        }
        return resultString;
    }

    @Override
    public void onPause(Context context) {
        // Progress is captured before pausing. The pause runs only when the player reports that it
        // is playing, and the controller receives the progress either way.
        int progress = getProgressPercent();
        if (isPlaying()) {
            resetVideo();
        }
        if (controller != null) {
            controller.seekTo(progress);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In fullscreen the back press is consumed and the player is asked to leave fullscreen.
        // The fullscreen field changes later, when the player calls onFullscreen.
        if (isFullscreen()) {
            if (player != null) {
                try {
                    player.setFullscreen(false);
                } catch (Exception e) {
                    if (Logger.isDebug())
                        e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setProgressListener(ProgressListener progressListener) {
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {

    }

    @Override
    public VideoView2 postProgress() {
        return null;
    }

    @Override
    public String getSourceUrl() {
        return null;
    }

    /**
     * Reports the service as available only when its check does not return a user-recoverable
     * error. If the check throws, the answer is decided by whether SERVICE_MISSING counts as
     * recoverable.
     */
    public static boolean isYouTubeAvailable(Context context) {
        boolean bAvailable;
        try {
            YouTubeInitializationResult result
                    = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
            bAvailable = !result.isUserRecoverableError();
        } catch (Exception e) {
            bAvailable = !YouTubeInitializationResult.SERVICE_MISSING.isUserRecoverableError();
        }
        return bAvailable;
    }

    private void setEnteringFullscreen(boolean entering) {
        enteringFullscreen = entering;
        Logger.debug(TAG, "mEnteringFullScreen: " + entering);
    }

    @Override
    public boolean isVideoReady() {
        // bDelayTimeout holds while less than 300 ms have passed since fullscreenTimestamp. Either
        // it or an ongoing entry into fullscreen makes this return true, but only in mode 1.
        boolean bDelayTimeout = System.currentTimeMillis() - fullscreenTimestamp < 300;
        if ((enteringFullscreen || bDelayTimeout)
                && type == 1) {
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion2() {
        setExitingFullscreen(false);
    }

    @Override
    public boolean isHostActivity(Context context) {
        // Compares by identity with the weakly held activity, so it returns false once that
        // activity has been collected.
        Activity acti = activityRef != null ? activityRef.get() : null;
        if (null != acti && acti == context) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public EventParams getEventHelper() {
        return eventLogger;
    }

    private void setExitingFullscreen(boolean exiting) {
        exitingFullscreen = exiting;
        // Each call restarts the 300 ms window that isVideoReady checks, whether the flag is being
        // set or cleared.
        fullscreenTimestamp = System.currentTimeMillis();
    }

    protected int getProgressPercent() {
        // Divides getPosition, the total length, by getDuration, the current time, and returns -1
        // when the current time is 0. For example, 60000 ms total and 15000 ms current give
        // 60000*100/15000 = 400.
        return getDuration() != 0 ? (int) (getPosition() * 100 / getDuration()) : -1;
    }
}
