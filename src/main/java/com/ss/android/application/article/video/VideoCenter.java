/*
 * Process-wide singleton that picks one video player implementation at a time, keeps it as the
 * current player and forwards the VideoDetailHost calls to it, answering with neutral defaults
 * when no player is set. Players are built per integer type and cached by getPlayer. The use
 * methods release the current player before switching, and a successful release drops that player
 * from the cache, so the next request for its type builds a fresh instance. Alongside the player
 * the center keeps its own fullscreen, paused and sharing flags, which onPause and exitFullscreen
 * combine with the player's state. It also holds a weak reference to the main activity for
 * prepare, and many public methods are thin aliases that route to the same forwarding methods.
 */
package com.ss.android.application.article.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.wrapper.VideoPlayerWrapper;
import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.BaseActivity;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.utils.FullscreenUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements VideoDetailHost itself, so callers can hold the center like a player while it routes
 * each call to whichever player is current.
 */
public class VideoCenter implements VideoDetailHost {

    /**
     * The center's own fullscreen flag, set through setFullscreen and cleared by exitFullscreen;
     * it is tracked apart from the current player's isFullscreen, and the two are usually checked
     * together.
     */
    private boolean fullscreen;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoCenter instance;
    /**
     * Players keyed by type; a key may map to null when getPlayer was asked for a type it cannot
     * build.
     */
    private Map<Integer, VideoDetailHost> playerCache = new HashMap<>();

    /**
     * Created when the singleton is built, so it posts to the looper of the thread that first
     * calls getInstance; exitFullscreen uses it for its delayed window restore.
     */
    private Handler handler = new Handler();

    private boolean started = false;

    /**
     * Set through setPaused and cleared by init and resumePlay; isPaused and isPausedByUser both
     * read it.
     */
    private boolean paused;

    /**
     * True while a share screen is open; onPause then only pauses the video. onResume and init
     * clear it.
     */
    private boolean sharing;

    /**
     * Weak so this long-lived singleton does not keep the main activity from being collected;
     * prepare reads it and does nothing once it has been cleared.
     */
    private WeakReference<Activity> hostActivity;

    /**
     * Returns the cached player for a type and builds one on the first request. Types 1 and 3 both
     * give a WebVideoHolder, and types 2, 5 and 6 a NativePlayer, yet each type gets its own
     * instance. An unknown type, say 9, caches null, so later calls return null straight from the
     * cache without trying again.
     */
    public VideoDetailHost getPlayer(int userFullscreenPlayerType) {
        if (playerCache.containsKey(userFullscreenPlayerType)) {
            return playerCache.get(userFullscreenPlayerType);
        }

        VideoDetailHost player = null;

        if (userFullscreenPlayerType == 0) {
            player = new YouTubeVideoPlayer();
        } else if (userFullscreenPlayerType == 1) {
            player = new WebVideoHolder();
        } else if (userFullscreenPlayerType == 2) {
            player = new NativePlayer();
        } else if (userFullscreenPlayerType == 3) {
            player = new WebVideoHolder();
        } else if (userFullscreenPlayerType == 4) {
            player = new YouTubeVideoController();
        } else if (userFullscreenPlayerType == 5) {
            player = new NativePlayer();
        } else if (userFullscreenPlayerType == 6) {
            player = new NativePlayer();
        } else if (userFullscreenPlayerType == 7) {
            player = new ArticleVideoPlayer();
        }

        playerCache.put(userFullscreenPlayerType, player);
        return player;
    }

    /**
     * The app locale is reapplied only after the fullscreen player has been created. Any failure while
     * updating the configuration is ignored.
     */
    @TargetApi(17)
    public void updateLocale(Activity activity) {
        // Below API 17 nothing happens, in line with useFullscreenPlayer, which falls back to the
        // type 0 player there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VideoDetailHost player = getPlayer(4);
            if (player != null) {
                if (player instanceof YouTubeVideoController) {
                    YouTubeVideoController.createPlayer(activity);
                    try {
                        Configuration c = activity.getResources().getConfiguration();
                        // Overwrites the configuration's locale with the one AppData holds, then
                        // pushes it back with the current display metrics.
                        c.locale = AppData.getInstance().getLocale();
                        activity.getResources().updateConfiguration(c, activity.getResources().getDisplayMetrics());
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    @Override
    public EventParams getEventHelper() {
        return null;
    }

    private VideoCenter() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from building two centers.
     */
    public static VideoCenter getInstance() {
        if (instance == null) {
            synchronized (VideoCenter.class) {
                if (instance == null)
                    instance = new VideoCenter();
            }
        }

        return instance;
    }

    /**
     * The player the forwarding methods act on; it is null until a use method picks one, and again
     * after a successful release.
     */
    private VideoDetailHost currentPlayer;

    public VideoDetailHost getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Releases the current player with force, then makes the cached type 3 WebVideoHolder current.
     */
    public void useEmbeddedPlayer() {
        releaseCurrentPlayer();
        currentPlayer = getPlayer(3);
    }

    public void useYoutubePlayer() {
        releaseCurrentPlayer();
        currentPlayer = getPlayer(0);
    }

    public void useNativePlayer() {
        releaseCurrentPlayer();
        currentPlayer = getPlayer(2);
    }

    /**
     * Below API 17 the type 4 YouTubeVideoController is skipped, and the type 0 YouTube player is
     * chosen instead.
     */
    @TargetApi(17)
    public void useFullscreenPlayer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            useYoutubePlayer();
        } else {
            releaseCurrentPlayer();
            currentPlayer = getPlayer(4);
        }
    }

    /**
     * Always forces the release; the boolean that release returns is dropped here.
     */
    public void releaseCurrentPlayer() {
        release(true);
    }

    @Override
    public void init(FragmentActivity activity, PlaybackParams params) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().init(activity, params);
        }
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().setProgressListener(listener);
        }
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams params) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().reinit(activity, params);
        }
    }

    @Override
    public VideoView2 postProgress() {
        return getCurrentPlayer() != null ? getCurrentPlayer().postProgress() : null;
    }

    @Override
    public void loadVideo(Article article, int preloadType, int targetType, boolean full, VideoEventFilter eventFilter) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().loadVideo(article, preloadType, targetType, full, eventFilter);
        }
    }

    @Override
    public void loadAdVideo(ArticleAd ad, boolean isPartShow, boolean top, int targetType, int controlType) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().loadAdVideo(ad, isPartShow, top, targetType, controlType);
        }
    }

    @Override
    public void stopVideo() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().stopVideo();
        }
    }

    /**
     * Only a playing video is paused, so calling this with a paused video or no player does
     * nothing.
     */
    public void pauseVideo() {
        if (getCurrentPlayer() != null && getCurrentPlayer().isPlaying()) {
            getCurrentPlayer().pausePlay();
        }
    }

    /**
     * Asks the current player to release. On true it also removes that instance from the cache and
     * clears currentPlayer, so the next getPlayer for its type builds a new one. With no current
     * player there is nothing to free, and it reports true.
     */
    @Override
    public boolean release(boolean forced) {
        if (getCurrentPlayer() != null) {
            boolean released = getCurrentPlayer().release(forced);
            if (released) {
                Logger.debug("VideoCenter", "release fail");
                // Removes by value because the cache is keyed by type, and the current player's
                // type is not stored.
                playerCache.values().remove(currentPlayer);
                currentPlayer = null;
            }
            return released;
        }
        return true;
    }

    @Override
    public void bindArticle(StatisticEventReporter stats, Article article) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().bindArticle(stats, article);
        }
    }

    @Override
    public boolean isFullscreen() {
        return getCurrentPlayer() != null ? getCurrentPlayer().isFullscreen() : false;
    }

    @Override
    public boolean isPlaying() {
        return getCurrentPlayer() != null ? getCurrentPlayer().isPlaying() : false;
    }

    @Override
    public boolean isStopped() {
        // With no player the center counts as stopped.
        return getCurrentPlayer() == null || getCurrentPlayer().isStopped();
    }

    @Override
    public boolean isMuted() {
        return getCurrentPlayer() != null ? getCurrentPlayer().isMuted() : false;
    }

    @Override
    public boolean isVideoReady() {
        // With no player the center counts as ready.
        return getCurrentPlayer() == null || getCurrentPlayer().isVideoReady();
    }

    @Override
    public void onCompletion2() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().onCompletion2();
        }
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().onVideoSizeChanged2(width, height);
        }
    }

    @Override
    public boolean isHostActivity(Context context) {
        return getCurrentPlayer() != null ? getCurrentPlayer().isHostActivity(context) : false;
    }

    @Override
    public Article getArticle() {
        return getCurrentPlayer() != null ? getCurrentPlayer().getArticle() : null;
    }

    @Override
    public String getSourceUrl() {
        return getCurrentPlayer() != null ? getCurrentPlayer().getSourceUrl() : null;
    }

    @Override
    public int getBufferPercent() {
        // With no player the buffer percent is -1, while duration and position below fall back to
        // 0.
        return getCurrentPlayer() != null ? getCurrentPlayer().getBufferPercent() : -1;
    }

    @Override
    public long getDuration() {
        return getCurrentPlayer() != null ? getCurrentPlayer().getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return getCurrentPlayer() != null ? getCurrentPlayer().getPosition() : 0;
    }

    /**
     * Resets the started and sharing flags, shows the player's view again if there is one, and
     * then forwards the resume.
     */
    @Override
    public void onResume(Context context) {
        started = false;
        sharing = false;
        View v = postProgress() != null ? postProgress().getView() : null;
        if (v != null) {
            ViewUtils.setVisibility(v, View.VISIBLE);
        }

        if (getCurrentPlayer() != null) {
            getCurrentPlayer().onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if (getCurrentPlayer() != null) {
            // While in fullscreen or sharing the video is only paused instead of the regular pause
            // handling
            if ((!isFullscreen() || !fullscreen) && !sharing) {
                getCurrentPlayer().onPause(context);
            } else {
                pauseVideo();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return getCurrentPlayer() != null ? getCurrentPlayer().onBackPressed() : false;
    }

    /**
     * Needs YouTube to be available and a screen wider than the min_youtube_player_width
     * dimension; a screen of exactly that width fails.
     */
    public static boolean canUseYoutubePlayer(Context context) {
        return YouTubeVideoPlayer.isYouTubeAvailable(context) && ViewUtils.getScreenWidth(context)
                > context.getResources().getDimensionPixelSize(R.dimen.min_youtube_player_width);
    }

    /**
     * Returns only the center's own flag, whereas isFullscreen asks the current player.
     */
    public boolean isFullscreen2() {
        return fullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    /**
     * The window is restored only when both the player and the center are fullscreen. The restore
     * runs 300 ms later on the handler, against whatever activity is on top at that moment, and a
     * null top activity skips it. A video that is not muted is then stopped, and the center flag
     * is cleared in every case.
     */
    public void exitFullscreen() {
        if (getInstance().isFullscreen() && fullscreen) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    Activity activity = AppData.getInstance().getTopActivity();
                    if (activity != null) {
                        FullscreenUtils.setFullscreen(activity, false);
                    }
                }
            }, 300);
        }

        if (!isMuted()) {
            stopVideo();
        }

        fullscreen = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Builds a new player on each call without touching the cache or currentPlayer. Unlike
     * getPlayer, type 2 wraps its NativePlayer in a VideoPlayerWrapper, and an unknown type
     * returns null.
     */
    public VideoDetailHost createPlayer(int userFullscreenPlayerType) {
        if (userFullscreenPlayerType == 0) {
            return new YouTubeVideoPlayer();
        } else if (userFullscreenPlayerType == 1) {
            return new WebVideoHolder();
        } else if (userFullscreenPlayerType == 2) {
            return new VideoPlayerWrapper(new NativePlayer());
        } else if (userFullscreenPlayerType == 3) {
            return new WebVideoHolder();
        } else if (userFullscreenPlayerType == 4) {
            return new YouTubeVideoController();
        } else if (userFullscreenPlayerType == 5) {
            return new NativePlayer();
        } else if (userFullscreenPlayerType == 6) {
            return new NativePlayer();
        } else if (userFullscreenPlayerType == 7) {
            return new ArticleVideoPlayer();
        }

        return null;
    }

    @Override
    public void resetVideo() {
        if (getCurrentPlayer() != null) {
            getCurrentPlayer().resetVideo();
        }
    }

    @Override
    public void resumePlay() {
        // The paused flag is cleared even when there is no player or the video already plays;
        // resume is forwarded only to a player that is not playing.
        paused = false;
        if (getCurrentPlayer() != null && !getCurrentPlayer().isPlaying()) {
            getCurrentPlayer().resumePlay();
        }
    }

    /**
     * Called once the main activity is created: a new session plays again, nothing is paused or
     * being shared.
     */
    public void init() {
        paused = false;
        sharing = false;
    }

    /**
     * Keeps only a weak reference to the activity, so it is not held alive here.
     */
    public void attachActivity(BottomTabMainActivity activity) {
        hostActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Creates the fullscreen player ahead of its first use, on the attached activity.
     */
    public void prepare() {
        Activity activity = hostActivity != null ? hostActivity.get() : null;
        // Uses the same API 17 floor as useFullscreenPlayer and updateLocale.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            YouTubeVideoController.createPlayer(activity);
        }
    }

    public void onHostResume(BottomTabMainActivity activity) {
        onResume(activity);
    }

    public void onHostPause(BottomTabMainActivity activity) {
        onPause(activity);
    }

    public void play(FragmentActivity activity, PlaybackParams params) {
        init(activity, params);
    }

    public void resume() {
        resumePlay();
    }

    public void resume(Context context) {
        onResume(context);
    }

    public void pause() {
        pauseVideo();
    }

    public void pause(Context context) {
        onPause(context);
    }

    public void stop() {
        stopVideo();
    }

    /**
     * Stops the video; with releasePlayer the player is released too, so the next video builds a
     * new one.
     */
    public void stop(boolean releasePlayer) {
        stopVideo();
        if (releasePlayer) {
            releaseCurrentPlayer();
        }
    }

    /** Stops the video only when it plays in the given activity. */
    public void stopVideo(Context context) {
        if (isHostActivity(context)) {
            stopVideo();
        }
    }

    public boolean hasPlayer() {
        return getCurrentPlayer() != null;
    }

    /**
     * Same as hasPlayer: having a current player counts as inited, whether or not init was called
     * on it.
     */
    public boolean isPlayerInited() {
        return hasPlayer();
    }

    /** A player is current and its video has not stopped. */
    public boolean isActive() {
        return getCurrentPlayer() != null && !getCurrentPlayer().isStopped();
    }

    public boolean isBoundTo(BaseActivity activity) {
        return getCurrentPlayer() != null && getCurrentPlayer().isHostActivity(activity);
    }

    public boolean isFullScreen() {
        return isFullscreen();
    }

    /** Both the player and this center are in fullscreen. */
    public boolean isFullscreenActive() {
        // Either flag alone gives false.
        return isFullscreen() && fullscreen;
    }

    /**
     * Needs the player in fullscreen and a top activity whose configuration is landscape; with no
     * top activity the result is false.
     */
    public boolean isLandscape() {
        Activity activity = AppData.getInstance().getTopActivity();
        return isFullscreen() && activity != null && activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public Article getCurrentArticle() {
        return getArticle();
    }

    public long getCurrentPosition() {
        return getPosition();
    }

    public VideoView2 getCurrentVideoView() {
        return postProgress();
    }

    public boolean isGalleryDetail() {
        Article article = getArticle();
        return article != null && article.mVideo.isGalleryDetail();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Pausing pauses a playing video; the flag holds until playback is resumed. */
    public void setPaused(boolean paused) {
        // Setting false only clears the flag and does not restart playback; resumePlay does that.
        this.paused = paused;
        if (paused) {
            pauseVideo();
        }
    }

    public boolean isPausedByUser() {
        return paused;
    }

    /** While a share screen is open, leaving the page only pauses the video. */
    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public void setAutoPlay(boolean autoPlay) {
        // Writes a static field on ArticleVideoPlayer, so it applies to every instance rather than
        // only the current player.
        ArticleVideoPlayer.autoPlayEnabled = autoPlay;
    }

    /**
     * Does nothing when the current player has no video view.
     */
    public void setVideoSize(int width, int height) {
        VideoView2 view = postProgress();
        if (view != null) {
            view.setVideoSize(width, height);
        }
    }

    public static boolean isWifi(Context context) {
        return NetworkUtils.e(context) == NetworkUtils.NetworkType.WIFI;
    }

    /** Inline playback needs a network connection. */
    public static boolean canPlayInline(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isYoutubePlayable(AbsApplication application) {
        return canUseYoutubePlayer(application);
    }

    /** The video parameters that api requests carry. */
    public static Map<String, Object> getApiConfig(AbsApplication application) {
        return PgcVideoUtils.getParams(null, false);
    }
}
