/*
 * Plays an article's video in an Android activity on top of VideoPlayer. It picks a bitrate, finds
 * a playable URL (from cache or through VideoUrlResolver), optionally routes it through
 * ProxyServer, and hands it to setUrlAndPlay. The media player callbacks (onPlayerCreated,
 * onPrepared, onPlayerStarted, onInfo, onCompletion, onError) then drive playState and the render
 * view. Fullscreen works by moving renderView between two containers, with orientation sensor
 * changes debounced through the handler. init must run before loadVideo because loadVideo uses
 * renderView and controller without checks, and release(boolean) returns every field to its idle
 * values.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.app.core.lifecycle.ActivityLifecycleListener;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.mainpage.init.InitChecker;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.AdData;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.comscore.ComScoreTracker;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.application.article.video.bitrate.BitrateManager;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.article.video.cache.VideoCacheSource;
import com.ss.android.application.article.video.url.VideoUrlResolver;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.buzz.event.RtEvents;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.AppLogHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.VideoEvents;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.toutiao.proxyserver.Preloader;
import com.toutiao.proxyserver.ProxyServer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NativePlayer extends VideoPlayer
    implements ActivityLifecycleListener, VideoDetailHost, VideoPlayerListener,
    MessageHandler2.MessageCallback {
  protected static String TAG = "x";
  /**
   * Shared by all player instances. getLeechRate stores true for a site on its first leech error
   * so that error is always reported. The shown code never clears the map, so later errors for the
   * same site use the configured probability.
   */
  public static Map<String, Boolean> siteLeechFlags = new ArrayMap<>();
  /**
   * The handleMsg what-codes are 1 (run the scheduled orientation), 2 (turn swipe off on
   * renderView) and 3 (show the title/loading). Other code posts and removes these by literal
   * numbers, so the values must stay as they are.
   */
  protected final int msgOrientation = 1;
  protected final int msgHideBar = 2;
  protected final int msgShowLoading = 3;
  protected final int msgMaxWhat = 3;
  /**
   * Static counter keyed by renderMode. onError increments it when no failover happens, and
   * onCompletion removes the key after a successful playback.
   */
  public static Map<Integer, Integer> actionCounts = new ArrayMap<>();
  protected ViewGroup fullscreenContainer;
  protected ViewGroup normalContainer;
  protected View loadingView;
  /**
   * viewWidth and viewHeight are the size bindToLayout uses when not fullscreen. loadVideo sets
   * them from its arguments and rebindView from the container size.
   */
  protected int viewWidth;
  protected int viewHeight;
  /**
   * Set when applyFullscreen leaves fullscreen and zeroed by onCompletion2. isVideoReady compares
   * it with the clock so release(false) refuses to tear down for 2000 ms after an exit.
   */
  protected long lastFullscreenExitTime;
  protected EventParams eventParams;
  protected VideoController controller;
  protected String categoryName;
  protected String playerType;
  protected VideoDetailHost.FullscreenListener fullscreenListener;
  protected VideoDetailHost.SeekBarListener externalControlsListener;
  protected Article article;
  protected AdData adVideoData;
  /**
   * The URL finally passed to setUrlAndPlay. It is the proxy URL when the video cache switch is
   * on, otherwise the resolved URL itself, and release resets it to null.
   */
  protected String sourceUrl;
  protected boolean localSource;
  protected VideoDetailHost.VideoEventFilter eventFilter;
  /**
   * Highest buffering percent seen so far. onBufferingUpdate only lets it grow, and release resets
   * it to 0.
   */
  protected int bufferPercent;
  protected VideoDetailHost.ProgressListener progressListener;
  protected VideoDetailHost.ReadyListener readyListener;
  /**
   * Held weakly so the player does not keep the host activity alive. Readers call get() and, where
   * they check, return early on null; release clears it.
   */
  protected WeakReference<Activity> activityRef;
  protected WeakReference<StatisticEventReporter> eventContextRef;
  /**
   * Both subscribers are kept so release can unsubscribe them and stop a late URL or bitrate-list
   * result from calling back into this player.
   */
  private Subscriber<String> pendingUrlSubscriber;
  private Subscriber<List<VideoInfo.VideoUrl>> urlListSubscriber;
  protected VideoView2 renderView;
  /**
   * Last position in ms from onPlayProgress. onError treats a value <= 0 as playback that never
   * advanced, which is what allows failover and the cover image.
   */
  private long playPosition;
  /**
   * Comes from PlaybackParams and decides control visibility, mute and seekability across the
   * class. Only the value 7 changes getPlayerTag, to "story".
   */
  protected int playMode;
  protected int replayCount;
  /**
   * Window orientation captured when the user leaves fullscreen by a click or back press. The
   * orientation listener uses it to accept a turn back to portrait, and the value -1 means none.
   */
  private int clickOrientation = -1;
  /**
   * seekOriginSeconds and seekTargetSeconds are whole seconds during a swipe. The slider path
   * reuses seekOriginSeconds with the same per-mille formula as its target, so the two stay
   * comparable.
   */
  private long seekOriginSeconds;
  private long seekTargetSeconds;
  /**
   * -1 means no baseline yet. The first adjustVolume call of a gesture records the stream volume
   * here, and onSwipe compares against it and then resets it.
   */
  private int initialVolume = -1;
  /**
   * Set after a user seek. The next BUFFERING_START in onInfo reports behavior 1 and clears it.
   */
  protected boolean seekPending;
  protected boolean released;
  /**
   * Set in onPrepared when a saved position exists and resume is on. The next BUFFERING_START
   * reports behavior 2 and clears it.
   */
  protected boolean resumeFromHistory;
  /**
   * Computed per load in loadVideo. When true, onPrepared stops the Preloader and onCompletion
   * calls readyListener.onReady.
   */
  protected boolean preloadEnabled;
  /**
   * Counts of manual and automatic resolution changes. reportResolutionCounts sends both and
   * zeroes them on pause and release.
   */
  protected int manualChangeCount;
  protected int autoChangeCount;
  private int currentVolume;
  /**
   * From PlaybackParams. When true, fullscreen changes also switch renderView.setFullscreenMode
   * and the mute state based on the sound preference.
   */
  private boolean swipeEnabled;
  protected boolean swipeEnabledForNormalMode;
  private OrientationEventListener orientationListener;
  /**
   * streamingOnly disables preload. cacheOnly is true only when streamingOnly is set and the
   * video's cache source type is 2; it then makes the plain video key the cache key and is passed
   * to ProxyServer.getProxyUrl.
   */
  protected boolean streamingOnly;
  protected boolean cacheOnly;
  /**
   * Playback state written by this class: -1 error, 0 released, 1 loading, 2 player created, 3
   * prepared, 4 started, 5 first frame rendered, 6 paused, 7 completed. createMediaPlayer treats 3
   * to 7 as a usable player.
   */
  protected int playState;
  /**
   * fullscreenClickPending and exitClickPending mark a fullscreen change made by the user. While
   * either is set, the orientation listener ignores sensor readings until the window orientation
   * matches its target.
   */
  private boolean fullscreenClickPending;
  private boolean exitClickPending;
  protected boolean fullscreen;
  /**
   * True on API 17 and above. First-render handling then runs on MEDIA_INFO_VIDEO_RENDERING_START
   * in onInfo; below 17 it runs in onPrepared.
   */
  protected boolean apiSupported;
  protected boolean soundEnabled = true;
  /**
   * Makes first-render handling run once per load. release also uses it to choose between
   * reporting progress and destroying the controller.
   */
  protected boolean firstRenderDone;
  /**
   * Limits onCacheInfo to one report until release resets it.
   */
  protected boolean cacheHitReported;
  /**
   * Set by onChangeResolution. onPrepared then shows a bitrate toast, and the next BUFFERING_START
   * reports behavior 3 and clears it.
   */
  protected boolean resolutionChanged;
  /**
   * When true, loadVideo mutes once and clears it so later loads are not muted.
   */
  protected boolean autoFullscreen;
  protected boolean resumeEnabled = true;
  protected boolean fullscreenSettingEnabled = true;
  protected boolean autoPlay;
  protected int entrySource = -1;
  protected boolean orientationEnabled;
  /**
   * Updated by onPlayerCreated and reset to 1 by release. Mode 2 skips setVideoSize in several
   * places and makes onError also run onCompletion; mode 3 lets onError read the exception from an
   * ErrorReporter player.
   */
  protected int renderMode = 1;
  /**
   * Latest orientation waiting for handler message 1, or -1 for none. User clicks and back presses
   * reset it so a queued sensor change cannot undo them.
   */
  private int scheduledOrientation = -1;
  /**
   * Gesture handling for the render view. onSwipeStart takes the starting second, onSwipeEnd
   * applies each delta to a preview (seek target or system volume), and onSwipe commits the seek
   * or reports the volume change and then resets the gesture state.
   */
  protected VideoView2.SwipeListener swipeListener = new VideoView2.SwipeListener() {
    @Override
    public void onSwipeStart() {
      // 手势滑动进度开始
      seekOriginSeconds = seekTargetSeconds = playPosition / 1000;
    }

    @Override
    public void onSwipeEnd(boolean isProgress, int progressDeltaY, int volumeDeltaY) {
      // Only NativeRenderView has the progress and volume indicators, so other render views get no
      // gesture preview here.
      if (renderView instanceof NativeRenderView) {
        renderView.setControlsEnabled(false);
        renderView.setAutoRotate(!isPlaying(), false);
        if (isProgress) {
          ((NativeRenderView) renderView).setProgressIndicatorVisible(true);
          // Moves seekTargetSeconds by the drag distance and updates the time indicator without
          // seeking yet.
          adjustProgress(progressDeltaY);
        } else {
          ((NativeRenderView) renderView).setVolumnIndicatorVisible(true);
          // Changes the real music stream volume right away; only the report waits for onSwipe.
          adjustVolume(volumeDeltaY);
        }
      }
    }

    @Override
    public void onSwipe(boolean isProgress) {
      if (renderView instanceof NativeRenderView) {
        ((NativeRenderView) renderView).setProgressIndicatorVisible(false);
        ((NativeRenderView) renderView).setVolumnIndicatorVisible(false);
      }
      if (isProgress) { // 触发后滑动进度
        if (renderView != null) {
          // Shows the preview position in ms on the progress bar before the seek runs.
          renderView.updateProgress(seekTargetSeconds * 1000, getPosition(), bufferPercent);
        }
        // Clamps the target into the range 0 to getDuration2() in ms. A target of -3 s becomes 0,
        // and a target past the end becomes the full length.
        seekTo2(Math.min(Math.max(0, seekTargetSeconds * 1000), getDuration2()));
        // A seek made while paused resumes playback, because stopVideo starts the player.
        if (!isPlaying()) {
          stopVideo();
        }
        // A target equal to the origin is reported as "Backward".
        reportSeekEvent(new ArticleEvents.VideoSeekEvent(), isFullscreen(),
                        seekTargetSeconds > seekOriginSeconds ? "Forward" : "Backward", true);
        // Marks the seek so the following buffering start is classified as seek-caused.
        seekPending = true;
      } else { // 触发后滑动音量
        reportSeekEvent(new ArticleEvents.VideoVolumeEvent(), isFullscreen(),
                        currentVolume > initialVolume ? "Up" : "Down", true);
      }
      // Resets so the next gesture starts fresh; initialVolume at -1 makes adjustVolume record a
      // new baseline.
      seekTargetSeconds = seekOriginSeconds = 0;
      initialVolume = -1;
    }
  };
  /**
   * Handles control clicks by view id. The clicked view is forwarded to externalControlsListener
   * after local handling for every id, and the other callbacks only forward or record seek state.
   */
  protected VideoDetailHost.SeekBarListener controlsListener =
      new VideoDetailHost.EmptySeekBarListener() {
        @Override
        public void onClick(View view) {
          // Records which user action is pending so the orientation listener waits for the window
          // to match. It also cancels any scheduled sensor change so that change cannot override
          // the click.
          if (view.getId() == com.ss.android.article.pagenewark.R.id.fullscreen_btn) {
            if (!isFullscreen()) {
              fullscreenClickPending = true;
            } else {
              exitClickPending = true;
              clickOrientation = getWindowOrientation();
            }
            handler.removeMessages(1);
            scheduledOrientation = -1;
            setFullscreen(!fullscreen);
          } else if (view.getId() == com.ss.android.article.pagenewark.R.id.pause_video) {
            // Toggles: resetVideo pauses a playing video, and stopVideo starts a paused one.
            if (isPlaying()) {
              resetVideo();
            } else {
              stopVideo();
            }
          } else if (view.getId() != com.ss.android.article.pagenewark.R.id.replay_btn
              && view.getId() != com.ss.android.article.pagenewark.R.id.share_layout_replay) {
            // Retry runs only outside autoplay with playMode 1. In that mode an error_retry click
            // matches no later branch and only reaches the external listener.
            if (view.getId() == com.ss.android.article.pagenewark.R.id.error_retry
                && (!autoPlay || playMode != 1)) {
              retryPlayback();
            } else if (view.getId() == com.ss.android.article.pagenewark.R.id.sound_enable) {
              toggleMute(view);
            } else if (view.getId() != com.ss.android.article.pagenewark.R.id.video_back) {
              if (view.getId() == com.ss.android.article.pagenewark.R.id.video_fullscreen_back) {
                if (isFullscreen()) {
                  handler.removeMessages(1);
                  scheduledOrientation = -1;
                  exitClickPending = true;
                  clickOrientation = getWindowOrientation();
                  setFullscreen(false);
                }
              } else if (view.getId() == com.ss.android.article.buzz.base.R.id.root_view) {
                if (renderView != null) {
                  if (playMode == 1) {
                    if (autoPlay && !isFullscreen()) {
                      renderView.setControlsEnabled(false);
                      renderView.setAutoRotate(!isPlaying(), !autoPlay);
                    }
                  } else if (playMode == 0
                      || playMode == 3
                      || playMode == 2
                      || playMode == 7
                      || playMode == 8) {
                    renderView.setSwipeEnabled(false);
                  }
                  handler.removeMessages(2);
                }
              } else if (view.getId()
                  == com.ss.android.article.pagenewark.R.id.sound_enable_normal_video) {
                // toggleSound reads soundEnabled before toggleMute flips it, so this order decides
                // which icon and preference value are written.
                toggleSound(view);
                toggleMute(view);
              }
            }
          } else { // 重播
            // Both replay buttons restart through stopVideo; after completion playState is 7,
            // which createMediaPlayer accepts.
            stopVideo();
          }
          if (externalControlsListener != null) {
            externalControlsListener.onClick(view);
          }
        }

        @Override
        public boolean onTouch(View view) {
          return externalControlsListener != null ? externalControlsListener.onTouch(view) : false;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
          if (externalControlsListener != null) {
            externalControlsListener.onProgressChanged(bar, progress, fromUser);
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
          // Treats the seek bar progress as per-mille of getDuration2(): a length of 120000 with
          // progress 250 gives 30000.
          seekOriginSeconds = getDuration2() * bar.getProgress() / 1000L;
          if (externalControlsListener != null) {
            externalControlsListener.onStartTrackingTouch(bar);
          }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
          // Same formula as at tracking start, so the comparison below gives the seek direction.
          long position = getDuration2() * bar.getProgress() / 1000L;
          seekTo2(position);
          reportSeekEvent(new ArticleEvents.VideoSeekEvent(), isFullscreen(),
              position > seekOriginSeconds ? "Forward" : "Backward", false);
          if (externalControlsListener != null) {
            externalControlsListener.onStopTrackingTouch(bar);
          }
          seekPending = true;
        }
      };
  /**
   * Runs on the main looper and delivers every message to handleMsg.
   */
  protected MessageHandler2 handler = new MessageHandler2(Looper.getMainLooper(), this);

  @Override
  public Context getContext() {
    // Returns the host activity, or null once it is gone or the reference was cleared by release.
    return activityRef != null ? (Context) activityRef.get() : null;
  }

  /**
   * Registers with AppData as a listener right at construction, before init.
   */
  public NativePlayer() {
    this.apiSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    AppData.getInstance().registerListener(this);
  }

  /**
   * Each 10 units of drag move the target by one second. Java integer division truncates toward
   * zero, so y = 35 adds 3 s, y = -27 subtracts 2 s, and |y| < 10 changes nothing. Only the upper
   * bound is clamped here; onSwipe clamps below zero.
   */
  private void adjustProgress(int y) {
    if (Math.abs(y) / 10 == 0) {
      return;
    }
    // The video duration in seconds; a zero or negative duration gives 0, which also keeps the
    // percentage below from dividing by zero.
    long videoDuration = article.mVideo.duration > 0 ? (long) article.mVideo.duration : 0;
    seekTargetSeconds = seekTargetSeconds + (long) (y / 10);
    seekTargetSeconds = seekTargetSeconds > videoDuration ? videoDuration : seekTargetSeconds;

    String currentProgressString = FeedCardUtils.formatDuration((int) videoDuration);
    String targetProgressString = FeedCardUtils.formatDuration((int) seekTargetSeconds);
    // Indicator percentage, so a target of 30 s in a 120 s video gives 25.
    int progressPercent = videoDuration <= 0 ? 0 : (int) (seekTargetSeconds * 100 / videoDuration);
    if (renderView instanceof NativeRenderView) {
      // 调整进度指示器
      ((NativeRenderView) renderView).showTimeIndicator(y > 0, progressPercent,
          targetProgressString + "/" + currentProgressString);
    }
  }

  /**
   * Sets the music stream to current - y/10 steps, clamped to 0..max. With current 8, max 15 and y
   * = -42, the new volume is 12 and the indicator shows 80.
   */
  private void adjustVolume(int y) {
    Context context = activityRef != null ? activityRef.get() : null;
    if (context == null) {
      return;
    }

    AudioManager am = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    if (am != null) {
      int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
      int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // The baseline is recorded before the small-move return, so even a first tiny drag fixes the
      // starting volume for onSwipe's Up/Down decision.
      if (initialVolume < 0) {
        initialVolume = currentVolume;
      }

      if (Math.abs(y) / 10 == 0) {
        return;
      }

      currentVolume = currentVolume - y / 10;
      currentVolume = Math.max(0, currentVolume);
      currentVolume = Math.min(maxVolume, currentVolume);
      // Stores into the field (the local of the same name shadows it) so onSwipe can compare the
      // final volume with initialVolume.
      this.currentVolume =  currentVolume;
      int progressPercent = currentVolume * 100 / maxVolume;
      if (renderView instanceof NativeRenderView) {
        // 调整音量指示器
        ((NativeRenderView) renderView).setVolumnIndicatorProgress(progressPercent);
      }
      am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }
  }

  /**
   * Sends two reports for one seek or volume change: the article event through the bound
   * StatisticEventReporter, then a V3 event with extra params. Without a context or reporter
   * nothing is sent, and without eventParams only the first report is sent.
   */
  private void reportSeekEvent(StatisticEvent statisticEvent, boolean isFullscreen,
                               String direction, boolean fromGesture) {
    Context context = activityRef != null ? (Context) activityRef.get() : null;
    if (context == null || statisticEvent == null) {
      return;
    }
    StatisticEventReporter eventContext =
        this.eventContextRef != null ? this.eventContextRef.get() : null;
    if (eventContext == null) {
      return;
    }
    ArticleEvents.VideoPlayModeEvent videoPlayModeEvent = new ArticleEvents.VideoPlayModeEvent();
    videoPlayModeEvent.combineEvent(article.toStatItem());
    videoPlayModeEvent.direction = direction; // Forward | Backward | Up | Down
    videoPlayModeEvent.mVideoPlayMode = isFullscreen ? "Fullscreen" : "Normal";
    videoPlayModeEvent.by = fromGesture ? "Gesture Recognizer" : "Play Control";

    statisticEvent.combineEvent(videoPlayModeEvent);
    eventContext.reportEvent(statisticEvent, article, null);

    if (eventParams == null) {
      return;
    }

    Map<String, Object> params = StatisticParams.videoPlayAlias3Params(eventParams, null);
    params.put("is_fullscreen", isFullscreen ? "1" : "0");
    params.put("seek_type", fromGesture ? "gesture_recognizer" : "play_control");
    // Seek events get a "direction" key and volume events a "volume" key, both lower-cased, so
    // "Forward" becomes "forward".
    params.put(statisticEvent instanceof ArticleEvents.VideoSeekEvent ? "direction" : "volume",
        direction.toLowerCase());
    params.put("video_player_type", playerType);
    params.put("video_cache_size", AppData.getInstance().getVideoCacheMaxSize());
    params.put("video_cache_switch", AppData.getInstance().isVideoCacheSwitch() ? "ON" : "OFF");

    StatisticEvent2 event = statisticEvent.toV3(eventParams);
    event.combineMapV3(params);
    EventReporter.report(context, event);
  }

  @Override
  public void handleMsg(Message msg) {
    if (msg.what == msgOrientation) {
      // A message 1 that arrives after a click or back press finds -1 and does nothing.
      if (scheduledOrientation != -1) {
        handleOrientation(scheduledOrientation);
      }
      scheduledOrientation = -1;
    } else if (msg.what == msgHideBar) {
      if (renderView != null) {
        renderView.setSwipeEnabled(false);
      }
    } else if (msg.what == msgShowLoading) {
      if (renderView != null) {
        renderView.setTitleVisible(true);
        if (externalControlsListener != null) {
          externalControlsListener.onVisibilityChanged(true);
        }
      }
    }
  }

  /**
   * Drops the counter for a renderMode after a completed playback.
   */
  protected void removeCounter(int renderMode) {
    if (actionCounts.containsKey(renderMode)) {
      actionCounts.remove(renderMode);
    }
  }

  /**
   * A missing or negative count starts from 0, so the first call for a mode stores 1.
   */
  protected void incrementCounter(int renderMode) {
    Integer count = actionCounts.get(renderMode);
    if (count == null || count.intValue() < 0) {
      count = 0;
    }

    actionCounts.put(renderMode, Integer.valueOf(count.intValue() + 1));
  }

  @Override
  public String getPlayerTag() {
    return this.playMode == 7 ? "story" : "normal";
  }

  /**
   * Returns null when the activity is gone; the factory gets the application context, the type,
   * the source and the category.
   */
  protected VideoController createPlayer(String type, String from) {
    // 根据type和from创建controller
    Activity activity = this.activityRef != null ? this.activityRef.get() : null;
    if (activity != null) {
      return VideoControllerFactory.create(
          activity.getApplicationContext(), type, from, this.categoryName);
    }
    return null;
  }

  /**
   * Starts a load: resets state to 1, sets the resume position, configures and attaches
   * renderView, and then either refreshes an expired bitrate URL list or goes straight to
   * loadVideoUrl. It must follow init, since renderView and controller are used without null
   * checks.
   */
  @Override
  public void loadVideo(
      Article article,
      int width,
      int height,
      boolean autoPlay,
      VideoDetailHost.VideoEventFilter eventFilter) {
    this.playState = 1;
    this.viewWidth = width;
    this.viewHeight = height;
    this.article = article;
    this.eventFilter = eventFilter;
    this.autoPlay = autoPlay;
    // Preload is allowed only when streaming-only is off.
    this.preloadEnabled = AppData.getInstance().isRelaesePreloadWhenPlay() && !streamingOnly;
    this.cacheOnly =
        streamingOnly && VideoCacheSource.getSourceType(article.getVideoKey()) == 2;
    // Returns after the fields above are set but before touching renderView, so a later retry
    // still has the article.
    Activity activity = activityRef != null ? activityRef.get() : null;
    if (activity == null) {
      Logger.e(TAG, "activity is null when loadView");
      return;
    }

    // Saved positions are keyed by the group id as a string; a value > 0 resumes only when
    // resumeEnabled.
    long savedPosition = getSavedPosition(String.valueOf(article.mGroupId));
    if (resumeEnabled && savedPosition > 0) { // 续播
      setSeekPosition(savedPosition);
    } else {
      setSeekPosition(0);
    }

    orientationListener = createOrientationListener();
    renderView.bindArticle(article);
    renderView.setTitle(article.mTitle);
    renderView.setVideoFullScreenSetting(fullscreenSettingEnabled);
    renderView.setDuration((long) article.mVideo.duration);
    // Shows the title/loading after 500 ms unless first render, an error or release removes
    // message 3 first.
    this.handler.sendEmptyMessageDelayed(msgShowLoading, 500);
    renderView.setFullscreenMode(swipeEnabled, isAutoNextEnabled());
    // Converts the duration to ms, so 95 seconds becomes 95000.
    controller.setPosition((long) (article.mVideo.duration * 1000)); // 单位ms
    // Controls start disabled for playModes 0, 2, 3 and 7, and for playMode 1 only when autoplay
    // came from entrySource 2.
    if ((playMode == 1 && (autoPlay && entrySource == 2))
        || playMode == 0
        || playMode == 3
        || playMode == 2
        || playMode == 7) {
      renderView.setControlsEnabled(false);
    }

    ViewUtils.setVisibility(loadingView, View.GONE);
    setExternalListener(this);

    if (autoFullscreen) {
      setMute(true);
      autoFullscreen = false;
    }

    // Attaches to fullscreenContainer (params.container). applyFullscreen moves the view to
    // normalContainer when entering fullscreen and back here on exit.
    bindToLayout(fullscreenContainer); // 添加 renderView 到布局中

    // A refetch happens only for non-local PGC videos with a URL list and bitrate on, and only
    // when the cached list time is set and at least getArticleTrimInterval seconds old. With an
    // interval of 3600 that is 3,600,000 ms; a missing or zero timestamp never triggers one.
    boolean needFetchUrls = false;
    if (!localSource // 本地视频没有过期策略
        && BitrateManager.getInstance().isBitrateEnabled() // 开关
        && article.mVideo.isPgcVideo() // 是pgc视频
        && article.mVideo.urlList != null // urlList不为空
        && !article.mVideo.urlList.isEmpty()) {
      VideoCacheManager.CacheEntry cache =
          VideoCacheManager.getInstance().getEntry(article.getVideoKey()); // 获取视频信息缓存
      long timestamp = cache != null ? cache.urlListTime : 0;
      if (timestamp > 0 // video cached
          && System.currentTimeMillis() - timestamp // expired
              >= AppData.getInstance().getArticleTrimInterval() * 1000) {
        needFetchUrls = true;
      }
    }

    // Playback continues either way. On error the old list is used, and a null or empty result
    // keeps the old list. A new list invalidates the cache entry so loadVideoUrl selects a bitrate
    // again.
    if (needFetchUrls) { // 获取视频url
      this.urlListSubscriber =
          new Subscriber() {
            public void onCompleted() {}

            public void onError(Throwable e) {
              loadVideoUrl(article, autoPlay, eventFilter);
            }

            public void onNext(Object obj) {
              applyUrlList((List<VideoInfo.VideoUrl>) obj);
            }

            private void applyUrlList(List<VideoInfo.VideoUrl> urls) {
              if (urls != null // valid
                  && !urls.isEmpty()) { // update cached urls
                article.mVideo.urlList = urls;
                VideoCacheManager.getInstance().invalidate(article.getVideoKey());
              }
              loadVideoUrl(article, autoPlay, eventFilter); // load
            }
          };
      fetchVideoUrls(article) // 获取视频
          .subscribe(this.urlListSubscriber);
    } else {
      loadVideoUrl(article, autoPlay, eventFilter); // load
    }
  }

  /**
   * Picks the URL to play. The first step uses the cached or newly selected bitrate's URL and key.
   * Otherwise the cached URL is used unless expired. A valid URL plays at once; anything else goes
   * through VideoUrlResolver and reaches onUrlResolved.
   */
  private void loadVideoUrl(
      final Article article, final boolean autoPlay, final VideoDetailHost.VideoEventFilter eventFilter) {
    String codec = "";
    String key = null;
    String videoPath = null;
    boolean bitrateSelected = false;
    if (!localSource // 本地视频不需要url
        && BitrateManager.getInstance().isBitrateEnabled() // 开关
        && article.mVideo.isPgcVideo() // 是pgc视频
        && article.mVideo.urlList != null // 有缓存的实际url
        && !article.mVideo.urlList.isEmpty()) {
      VideoCacheManager.CacheEntry cache =
          VideoCacheManager.getInstance().getEntry(article.getVideoKey()); // 缓存中获取
      BitrateInfo resolution =
          cache != null ? cache.bitrate : null; // bitrate
      if (resolution == null) {
        // Re-reads the cache under the article's monitor so two callers locking the same article
        // do not both select and store a bitrate.
        synchronized (article) { // 同步注意缓存命中
          cache = VideoCacheManager.getInstance().getEntry(article.getVideoKey());
          resolution = cache != null ? cache.bitrate : null;
          if (resolution == null) {
            resolution =
                BitrateManager.getInstance()
                    .selectBitrate(article.mVideo.bitrateSet); // 选择合适的分辨率
            VideoCacheManager.getInstance().putBitrate(article.getVideoKey(), resolution); // 重新缓存
          }
        }
      }
      // Only VideoUrl entries supply a key and path. Any other type falls to the cached-URL
      // path below.
      if (resolution instanceof VideoInfo.VideoUrl) {
        key =
            cacheOnly
                ? article.getVideoKey() // 仅缓存优先
                : VideoCacheManager.getInstance()
                    .getCacheKey(article, resolution);
        videoPath = resolution.getUrl(); // 返回 path

        Logger.log(
            "BitRate",
            "play " + this.article.getVideoKey() + " " + resolution.getDefinition() + " " + resolution.getBitrate());

        article.mVideo.bitrateSet.getBitrateList().indexOf(resolution);
        article.mVideo.bitrateSet.getBitrateList().size();
        if (renderView instanceof NativeRenderView) {
          if (BitrateManager.getInstance().isManualSelectEnabled()) {
            ((NativeRenderView) renderView).setBitrate(resolution);
          }
          ((NativeRenderView) renderView).hideBitrateInfo(resolution);
        }
        codec = resolution.getCodec();
        reportResolutionChange("start", resolution);
        bitrateSelected = true;
      }
    }
    // Records the selected bitrate's codec, or the article's own codec when no bitrate URL was
    // chosen.
    setVideoCodec(bitrateSelected ? codec : article.mVideo.codec);

    String videoKey = key;
    // The fallback runs when either the key or the path is empty. A cached URL expires when its
    // urlTime is set and its age is strictly greater than the trim interval in ms: with 600 s, an
    // age of 600001 ms removes it. A urlTime of 0 never expires.
    if (StringUtils.isEmpty(videoKey)
        || StringUtils.isEmpty(videoPath)) { // 入参不合法，获取缓存信息的
      videoKey = article.getVideoKey();
      VideoCacheManager.CacheEntry cache =
          VideoCacheManager.getInstance().getEntry(videoKey); // 获取视频缓存 videoKey+entry
      boolean cacheExpired =
          (cache != null && cache.urlTime > 0 // 存在缓存并缓存不可用
              ? System.currentTimeMillis() - cache.urlTime
                      > AppData.getInstance().getArticleTrimInterval() * 1000 // 判断过期
                  ? true
                  : false
              : false);
      if (cacheExpired) {
        VideoCacheManager.getInstance().remove(videoKey); // 清空缓存
        cache = null;
      }
      videoPath = cache != null ? cache.url : null;
    }
    final String urlKey = videoKey;

    // A valid path counts as a cache hit and skips URL resolution; the controller is told "hit" or
    // "miss" accordingly.
    boolean cacheHit = ActivityRouter.isValidUrl(videoPath);
    if (this.controller != null) {
      // Autoplay reports "celldisplay" in playMode 1 and "autonext" in playMode 3. Autoplay in
      // other modes reports nothing, and non-autoplay reports false with no reason.
      if (autoPlay) {
        if (this.playMode == 1) {
          this.controller.reportState(true, "celldisplay");
        } else if (this.playMode == 3) {
          this.controller.reportState(true, "autonext");
        }
      } else {
        this.controller.reportState(false, null);
      }
      // The debug media player switch overrides the player type from AppData.
      int playerType = AppData.getInstance().getUseMediaPlayerType();
      if (SettingsManager.getInstance().isMediaplayerSwitch()) {
        playerType = SettingsManager.getInstance().getMediaplayerType();
        Logger.log(TAG, "DEBUG MediaPlayer Type " + playerType);
      } else {
        Logger.log(TAG, "MediaPlayer Type " + playerType);
      }
      this.controller.onBuffer(playerType);
      this.controller.reportEvent(cacheHit ? "hit" : "miss"); // 缓存命中
    }

    if (cacheHit) { // 直接开始播放
      onUrlResolved(article, videoPath, urlKey, eventFilter, null);
    } else {
      // A valid resolved URL is cached under urlKey before playing. On error, touch and visibility
      // are restored and the error goes to onUrlResolved, which shows the error state.
      this.pendingUrlSubscriber =
          new Subscriber() { // 否则走 url 解析
            public void onNext(Object obj) {
              applyUrl((String) obj);
            }

            public void onCompleted() {}

            public void onError(Throwable e) {
              if (renderView != null) {
                renderView.setTouchEnabled(true);
              }
              if (externalControlsListener != null) {
                externalControlsListener.onVisibilityChanged(false);
              }
              onUrlResolved(article, null, null, eventFilter, e);
            }

            private void applyUrl(String url) {
              if (ActivityRouter.isValidUrl(url)) { // 合法性
                VideoCacheManager.getInstance().putUrl(urlKey, url); // 缓存video 和 real source
              }
              onUrlResolved(article, url, urlKey, eventFilter, null);
            }
          };
      VideoUrlResolver.resolve(article)
          .subscribe(this.pendingUrlSubscriber);
    }
  }

  /**
   * Stores the given value as rd_video_codec; does nothing without eventParams.
   */
  private void setVideoCodec(String url) {
    if (this.eventParams != null) {
      this.eventParams.putString("rd_video_codec", url);
    }
  }

  /**
   * Turns a resolved URL into playback or into the error UI. It returns silently once renderView,
   * controller or article is null, for example after release. controller.reportError receives the
   * URL on both the success and failure paths.
   */
  protected void onUrlResolved(
      Article article,
      String url,
      String key,
      VideoDetailHost.VideoEventFilter eventFilter,
      Throwable e) {
    if (this.renderView == null || this.controller == null || article == null) {
      return;
    }
    this.controller.reportError(url);
    if (ActivityRouter.isValidUrl(url)) {
      if (AppData.getInstance().isVideoCacheSwitch()) {
        // With the cache switch on, playback goes through the local proxy, keyed so cached data
        // can be reused; cacheOnly is passed as the proxy's first flag.
        String[] hosts = new String[] {url};
        this.sourceUrl =
            ProxyServer.getInstance()
                .getProxyUrl(
                    this.cacheOnly,
                    false,
                    key,
                    hosts);
      } else {
        this.sourceUrl = url;
      }
      if (this.eventParams != null) {
        this.eventParams.putString("rd_video_url", this.sourceUrl);
      }
      setUrlAndPlay(this.sourceUrl); // 设置视频源
    } else {
      // The toast appears only when the debug setting to show video errors is on.
      if (SettingsManager.getInstance().isShowVideoErrorContent()) {
        ToastUtils.show(
            "Leech Error: " + article.mVideo.type, 1);
      }
      // Cancels the pending loading message and restores touch so the error view is usable.
      this.handler.removeMessages(3);
      this.renderView.setTitleVisible(false);
      this.renderView.setTouchEnabled(true);
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(false);
      }
      boolean hasNetwork = NetworkUtils.isNetworkAvailable(BaseApplication.getInstance2());
      if (hasNetwork) { // 服务器返回解析失败
        // PGC or encrypted videos are labelled "Decrypt Error" and others "Leech Error". The
        // detailed leech report is only sent for non-encrypted videos whose error is a
        // LeechException.
        boolean encrypted = article.mVideo.isPgcVideo() || article.mVideo.isEncrypted();
        this.controller.startPlayback(
            encrypted ? "Decrypt Error" : "Leech Error",
            (e != null) ? e.getMessage() : null,
            0,
            eventFilter != null);
        if (!encrypted && ((e instanceof LeechException))) { // 抓取失败上报
          reportLeechError((LeechException) e);
        }
      } else { // 网络失败
        this.controller.startPlayback("Network Error", null, 0, false);
        this.renderView.setVideoBackgroundColor(
            com.ss.android.media.R.color.ssxinmian5);
      }
      // With network available, the filter receives the video so the caller can take another
      // route; without network it is not called.
      if (eventFilter != null && hasNetwork) { // 是否需要抓取真实视频源
        eventFilter.accept(this.article.mVideo);
      }
    }
  }

  @Override
  public void loadAdVideo(
      ArticleAd adData,
      boolean autoPlay,
      boolean userClickPlay,
      int viewWidth,
      int viewHeight) {
    // Ad videos are not supported by this player; the call always throws.
    throw new IllegalArgumentException("don't support ad video");
  }

  /**
   * Returns a report percentage capped at 100. An empty site uses the configured probability, a
   * site's first error returns 100 and marks the site, and later errors use the configured value
   * (250 becomes 100, 5 stays 5).
   */
  private int getLeechRate(String site) {
    if (StringUtils.isEmpty(site)) {
      return Math.min(
          100,
          AppData.getInstance().getUploadLeechErrorProbability()); // 百分比
    } else if (siteLeechFlags.get(site) == null) {
      // 每个站点首次出错时全部上报
      siteLeechFlags.put(site, Boolean.valueOf(true));
      return 100;
    } else {
      return Math.min(
          100,
          AppData.getInstance().getUploadLeechErrorProbability());
    }
  }

  private void reportLeechError(LeechException e) {
    if (e == null) {
      return;
    }
    Context context = this.activityRef != null ? (Context) this.activityRef.get() : null;
    if (context == null) {
      return;
    }
    int rate = getLeechRate(this.article != null ? this.article.mVideo.site : null);
    // nextInt(100) + 1 is 1 to 100, so a rate of 5 reports for draws 1 to 5 (5 percent). A rate of
    // 100 always reports and a rate of 0 never does.
    if (new Random().nextInt(100) + 1 > rate) { // 控制上报比例
      return;
    }
    // Any failure while building or sending the report is swallowed and only logged when debug
    // logging is on.
    try {
      JSONArray ruleArray = new JSONArray();
      for (String rule : e.mRegular) {
        ruleArray.put(rule);
      }
      String rule = ruleArray.toString();
      String htmlContent = e.mHtmlContent;
      String videoUrl = e.mUrl;
      if (StringUtils.isEmpty(rule) && StringUtils.isEmpty(htmlContent)) {
        return;
      }
      JSONObject params = new JSONObject();
      params.put("Type", e.getMessage());
      params.put("Url", videoUrl);
      params.put("Rule", rule);
      params.put("Content", htmlContent);
      params.put("Group ID", this.article.mGroupId);
      params.put("Item ID", this.article.mItemId);
      params.put("Aggr Type", this.article.mAggrType);
      params.put("HTTP Header", WebViewHelper.getUserAgent(context, (WebView) null));
      AppLogHelper.onEvent(
          context, // 汇报
          "AppLog",
          "Leech Error Detail",
          params,
          System.currentTimeMillis(),
          false,
          0);
    } catch (Throwable th) {
      if (Logger.isDebugEnabled()) {
        Logger.d(TAG, th.getMessage());
      }
    }
  }

  /**
   * Prepares the player for one activity. It makes the render view from the application context,
   * wires the control and swipe listeners, copies the PlaybackParams and creates the controller.
   * EventBus registration is guarded so repeated init does not register twice.
   */
  @Override
  public void init(FragmentActivity activity, PlaybackParams params) {
    this.activityRef = new WeakReference(activity);
    this.adVideoData = params.adData;
    this.renderView = createRenderView(BaseApplication.getInstance2());
    this.renderView.setSeekListener(this.controlsListener);
    this.renderView.setRenderSwipeCallback(this.swipeListener);
    this.renderView.setFlags(params.renderFlags);

    this.fullscreenContainer = params.container;
    this.loadingView = params.placeholderView;
    this.normalContainer = params.rootContainer; // 根布局容器
    this.readyListener = params.readyListener;
    this.fullscreenListener = params.fullscreenListener;
    this.playMode = params.playMode;
    // Uses the current fullscreen flag, which is false for a fresh or released player.
    this.renderView.setControlsVisible(this.playMode, this.fullscreen);
    this.renderView.setLoadingState(
        isFullscreenAllowed() || isFullscreen(), isFullscreen());
    this.playerType = params.playerType;
    // An empty category falls back to "video".
    this.categoryName = StringUtils.isEmpty(params.categoryName) ? "video" : params.categoryName;
    this.externalControlsListener = params.controlsListener;
    this.localSource = params.localSource;
    this.controller = createPlayer(this.playerType, params.source);
    this.entrySource = params.entrySource;
    this.orientationEnabled = params.orientationEnabled;
    this.streamingOnly = params.streamingOnly;
    this.fullscreenSettingEnabled = params.fullscreenSettingEnabled;
    this.autoFullscreen = params.autoFullscreen;
    this.resumeEnabled = params.resumeEnabled;
    this.swipeEnabled = params.swipeEnabled;
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void setProgressListener(VideoDetailHost.ProgressListener listener) {
    this.progressListener = listener;
  }

  /**
   * Moves an existing player to a new activity or container and unmutes it.
   */
  @Override
  public void reinit(FragmentActivity activity, PlaybackParams params) {
    rebindView(activity, params);
    setMute(false);
  }

  /**
   * Keeps the current player and renderView and swaps activity, containers and listeners. It
   * returns at once after release, when renderView is null. Size and control setup is posted so it
   * runs after the container is laid out. autoPlay ends as false.
   */
  protected void rebindView(FragmentActivity activity, PlaybackParams params) {
    if (renderView == null) {
      return;
    }
    this.activityRef = new WeakReference(activity);
    this.adVideoData = params.adData;

    this.fullscreenContainer = params.container;
    this.normalContainer = params.rootContainer;
    this.fullscreenListener = params.fullscreenListener;

    this.playMode = params.playMode;
    this.playerType = params.playerType;
    this.externalControlsListener = params.controlsListener;
    this.viewWidth = fullscreenContainer.getWidth();
    this.viewHeight = fullscreenContainer.getHeight();
    this.orientationEnabled = params.orientationEnabled;
    if (this.controller != null) {
      this.controller.onProgress(getPlayPercent());
    }
    // Shows the old placeholder again before switching to the new one and hiding that.
    ViewUtils.setVisibility(this.loadingView, View.VISIBLE);
    this.loadingView = params.placeholderView;
    ViewUtils.setVisibility(this.loadingView, View.GONE);
    bindToLayout(this.fullscreenContainer);
    this.fullscreenContainer.post(
        new Runnable() {
          public void run() {
            if (renderView != null && getPlayer() != null) {
              if (renderMode != 2) {
                renderView.setVideoSize(getVideoWidth(), getVideoHeight());
              }
              renderView.setControlsVisible(playMode, fullscreen);
              renderView.setLoadingState(
                  isFullscreenAllowed() || isFullscreen(), isFullscreen());
              renderView.setControlsEnabled(false);
              if (playMode == 0) {
                renderView.setMuted(true);
              }
              renderView.setAutoRotate(!isPlaying(), false);
              // The old listener belonged to the previous activity, so it is disabled and a new
              // one is made for the current activity.
              if (orientationListener != null) {
                orientationListener.disable();
              }
              orientationListener = createOrientationListener();
              if (orientationListener != null) {
                orientationListener.enable();
              }
              if (playMode != 1) {
                renderView.setProgressVisible(false);
              }
            }
          }
        });
    this.autoPlay = false;
  }

  /**
   * Always wraps the application context, never the activity; subclasses may override it.
   */
  protected VideoView2 createRenderView(Context context) {
    return new NativeRenderView(context.getApplicationContext());
  }

  /**
   * Places renderView in the given container. Fullscreen uses match_parent and the dark
   * background; otherwise viewWidth by viewHeight is used. A null renderView throws.
   */
  public void bindToLayout(ViewGroup containerView) {
    Logger.log(TAG, "Bind to Layout");
    if (this.renderView == null) {
      throw new IllegalStateException("RenderView can not be null");
    }
    if (isFullscreen()) {
      this.renderView.setVideoBackgroundColor(
          com.ss.android.media.R.color.ssxinmian5);
      attachRenderView(
          this.renderView,
          containerView,
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      return;
    }
    attachRenderView(this.renderView, containerView, this.viewWidth, this.viewHeight);
  }

  @Override
  public VideoView2 postProgress() {
    return this.renderView;
  }

  /**
   * True only when a player exists and playState is 3 to 7, meaning prepared or later and not
   * errored, idle or loading. It gates start, pause and isPlaying.
   */
  protected boolean createMediaPlayer() {
    return (getPlayer() == null
            || this.playState == -1
            || this.playState == 0
            || this.playState == 1
            || this.playState == 2)
        ? false
        : true;
  }

  /**
   * True within 2000 ms of leaving fullscreen. An exit at time t followed by release(false) at
   * t+1500 leaves the player alive.
   */
  @Override
  public boolean isVideoReady() {
    return System.currentTimeMillis() - this.lastFullscreenExitTime < 2000;
  }

  @Override
  public void onCompletion2() {
    this.lastFullscreenExitTime = 0;
  }

  /**
   * Returns null when the activity is gone or orientation handling is off. The listener is created
   * disabled and is enabled in onPrepared, on replay start, on resume and in rebindView. The rate
   * 3 is SensorManager.SENSOR_DELAY_NORMAL.
   */
  private OrientationEventListener createOrientationListener() {
    final Activity hostActivity = activityRef == null ? null : activityRef.get();
    if (hostActivity == null) {
      return null;
    }
    if (!orientationEnabled) {
      return null;
    }

    OrientationEventListener listener =
        new OrientationEventListener(hostActivity, 3) {
          @Override
          public void onOrientationChanged(int orientation) {
            int windowOrientation = getWindowOrientation(); // 获得窗口方向，可能和系统方向不同
            int currentOrientation;
            Logger.log(
                "Orientation",
                System.currentTimeMillis()
                    + " "
                    + hostActivity.getClass().getSimpleName()
                    + " orientation: "
                    + orientation
                    + " windowOrientation: "
                    + windowOrientation);
            // Negative readings (device flat) are ignored, as are all readings while system
            // auto-rotate is off or playState is below 3.
            if (orientation >= 0) {
              if (isAutoRotateEnabled(hostActivity.getApplicationContext())) {
                if (playState >= 3) {
                  // 方向变为横屏
                  if (!exitClickPending
                      && windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                      && (orientation > 70 && orientation < 110)) {
                    currentOrientation =
                        fullscreenClickPending
                            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                  } else if ((fullscreenClickPending
                          || windowOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                      && (orientation >= 250 && orientation <= 290)) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                  } else if (((exitClickPending
                              && clickOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                          || (windowOrientation
                              == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
                      && ((orientation >= 160 && orientation <= 250)
                          || (orientation >= 0 && orientation <= 20)
                          || (orientation >= 290 && orientation <= 360))) {
                    // 方向回到竖屏
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                  } else if (((exitClickPending
                              && clickOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                          || (windowOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))
                      && ((orientation >= 110 && orientation <= 200)
                          || (orientation >= 340 && orientation <= 360)
                          || (orientation >= 0 && orientation <= 70))) {
                    currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                  } else {
                    currentOrientation = -1;
                  }

                  // A portrait video (height at least width) entered fullscreen by click keeps its
                  // orientation: the sensor is ignored and any scheduled change is removed.
                  boolean videoPortrait = getVideoHeight() >= getVideoWidth();
                  if (isFullscreen() && videoPortrait && fullscreenClickPending) {
                    // 点击全屏的竖屏视频，不响应方向变化
                    handler.removeMessages(1);
                    Logger.log(
                        "Orientation",
                        "portrait video at fullscreen, don't response to orientationEvent");
                    return;
                  }

                  // While a click is pending, readings are dropped until the computed target
                  // equals the window orientation. The flags then clear and this reading continues
                  // through normal handling.
                  if (exitClickPending || fullscreenClickPending) { // 已经是相应方向
                    if (currentOrientation != windowOrientation) {
                      Logger.log("Orientation", "targetOrientation != getCurrentOrientation");
                      return;
                    } else {
                      Logger.log("Orientation", "targetOrientation == getCurrentOrientation");
                      fullscreenClickPending = false;
                      exitClickPending = false;
                      clickOrientation = -1;
                    }
                  }

                  Logger.log(
                      "Orientation",
                      "clickToNormalOrientation "
                          + exitClickPending
                          + " clicktoFullscreenOrientation "
                          + fullscreenClickPending);
                  // 方向变化，控制全屏自然播放，如果不是用户点击方式
                  if (!fullscreenClickPending
                      && !exitClickPending
                      && hostActivity.getRequestedOrientation() != 5) {
                    scheduleFullscreenAction(currentOrientation);
                  }
                }
              } else {
                return;
              }
            }
          }
        };
    return listener;
  }

  /**
   * Maps display rotation 0, 1, 2, 3 to portrait, landscape, reverse portrait and reverse
   * landscape. It returns -1 without an activity or for any other rotation value.
   */
  public int getWindowOrientation() {
    Activity activity = this.activityRef == null ? null : this.activityRef.get();
    if (activity == null) {
      return -1;
    }
    WindowManager manager = activity.getWindowManager();
    if (manager != null) {
      switch (manager.getDefaultDisplay().getRotation()) {
        case 0:
          return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        case 1:
          return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        case 2:
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        case 3:
          return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        default:
          break;
      }
    }
    return -1;
  }

  /**
   * Reads the system auto-rotate setting; a missing value counts as off.
   */
  public boolean isAutoRotateEnabled(Context context) {
    return Settings.System.getInt(
            context.getContentResolver(), "accelerometer_rotation", 0)
        == 1;
  }

  /**
   * Debounces sensor changes. The first call posts message 1 for 800 ms later, and calls inside
   * that window only replace the target, so a change at 0 ms and another at 500 ms apply the
   * second one at 800 ms. A target of -1 overwrites a pending one and makes that message do
   * nothing.
   */
  private void scheduleFullscreenAction(int orientation) {
    if (this.scheduledOrientation == -1) {
      this.handler.removeMessages(1);
      this.handler.sendEmptyMessageDelayed(1, 800);
    }
    this.scheduledOrientation = orientation; // 只保留最近一次方向，待800ms过后处理
  }

  /**
   * Sizes the surface view to the new video size, and then updates renderView's video size unless
   * renderMode is 2.
   */
  @Override
  public void onVideoSizeChanged2(int width, int height) {
    View surfaceView = this.renderView != null ? this.renderView.getView() : null;
    if (surfaceView == null) {
      return;
    }
    ViewUtils.setLayoutSize(surfaceView, width, height);
    if (this.renderView != null && renderMode != 2) {
      this.renderView.setVideoSize(getVideoWidth(), getVideoHeight());
      this.renderView.setVideoBackgroundColor(
          com.ss.android.media.R.color.ssxinmian5);
    }
  }

  @Override
  public boolean isHostActivity(Context hostActivity) {
    Activity activity = activityRef != null ? activityRef.get() : null;
    return activity != null && activity == hostActivity;
  }

  @Override
  public EventParams getEventHelper() {
    return this.eventParams;
  }

  /**
   * Applies a debounced orientation only in states 3 to 6. Landscape enters fullscreen marked as
   * automatic, and any other value exits. Leaving landscape in autoplay playMode 1 also sets
   * wasPlaying.
   */
  private void handleOrientation(int orientation) {
    if (this.playState == 3
        || this.playState == 6
        || this.playState == 4
        || this.playState == 5) {
      applyFullscreen(
          orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
              || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
          orientation,
          true);
      if (!(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
              || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
          && this.playMode == 1
          && this.autoPlay) {
        setWasPlaying(true);
      }
    } else {
      Logger.log(TAG, "NOT IN STATE");
    }
  }

  /**
   * Despite the name, this starts playback: right after prepare (state 3), after a pause and for a
   * replay after completion. It does nothing before state 3.
   */
  @Override
  public void stopVideo() {
    if (createMediaPlayer()) {
      Logger.log(TAG, "Mp4VideoManager play");
      start();
    }
  }

  @Override
  public void play() {}

  /**
   * Runs when the player actually starts and only for a usable player. State 7 means a replay,
   * which re-enables the orientation listener and counts the replay. It always ends in state 4.
   */
  @Override
  public void onPlayerStarted(IMediaPlayer mp) {
    if (createMediaPlayer()) {
      if (this.controller != null) {
        this.controller.resume(); // 更新状态
      }

      if (this.playState == 7) {
        if (this.orientationListener != null) {
          this.orientationListener.enable();
        }
        if (this.renderView != null) {
          this.renderView.setLoadingState(isFullscreenAllowed() || isFullscreen(), isFullscreen());
        }
        this.replayCount++;
      }
      // Rotation is allowed in fullscreen, or when this is neither a replay nor the first start
      // after prepare and not autoplay in playMode 1.
      final boolean allowRotate =
          isFullscreen()
              || (this.playState != 7
                  && this.playState != 3
                  && (this.playMode != 1 || !this.autoPlay));
      if (this.renderView != null) { // 开始播放业务逻辑
        this.renderView.setAutoRotate(false, allowRotate);
        this.renderView.setBackVisible(true);
        if (this.playState == 7) {
          this.renderView.setLockedState(true);
        }
        if (!this.renderView.getScreenOn()) {
          this.renderView.setPauseEnabled(true);
        }
        if (this.autoPlay) {
          int mode = this.playMode;
        }
      }
      this.playState = 4;
    }
  }

  /**
   * Pauses only a usable player that is currently playing; otherwise it does nothing.
   */
  @Override
  public void resetVideo() {
    Logger.log(TAG, "Mp4VideoManager pause");
    if (createMediaPlayer() && isPlaying2()) {
      pause();
    }
  }

  /**
   * Moves to state 6, hides the controller panel and brings back pause-related UI on renderView.
   */
  @Override
  public void onPlayerPaused(IMediaPlayer mp) {
    this.playState = 6; // 暂停业务逻辑
    if (this.controller != null) {
      this.controller.hide();
    }
    if (this.renderView != null) {
      this.renderView.setAutoRotate(
          true, isFullscreen() || this.playMode != 1 || !this.autoPlay);
      this.renderView.setBackVisible(false);
      if (this.renderView.getScreenOn()) {
        this.renderView.setPauseEnabled(false);
      }
    }
  }

  /**
   * With a player, it releases the base player, returns to state 1 and re-attaches renderView.
   * Without one, it runs a fresh loadVideo without autoplay or event filter. Any exception leaves
   * playState at -1.
   */
  public void retryPlayback() {
    try {
      if (getPlayer() != null) {
        release();
        this.playState = 1; // reload playback
        this.renderView.setTitleVisible(true);
        bindToLayout(this.fullscreenContainer); // 清空容器，添加 renderView
        if (this.controller != null) {
          this.controller.reportEvent("miss"); // 重试
        }
      } else {
        this.renderView.setTitleVisible(true);
        if (this.article != null) {
          loadVideo(this.article, this.viewWidth, this.viewHeight, false, null);
        }
      }
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(true); // 状态显示
      }
      this.firstRenderDone = false;
    } catch (Exception e) {
      this.playState = -1; // failed to play
      Logger.e(TAG, e.getMessage());
    }
  }

  /**
   * Proceeds when newInstance is true, or when not fullscreen and more than 2000 ms past the last
   * fullscreen exit; otherwise it returns false with nothing changed. On success it saves the
   * resume point, reports progress, frees the player and views, unsubscribes, clears listeners and
   * references, resets every flag, and returns true.
   */
  @Override
  public boolean release(boolean newInstance) {
    if (newInstance
        || (!isFullscreen()
            && !isVideoReady())) { // 仅在全屏退出2s后，或者 new instance 情况下释放
      int bitrate;
      if (isFullscreen()) {
        setFullscreen(false);
      }
      int playPercent = getPlayPercent();
      Logger.log(TAG, "Mp4VideoManager release");
      if (this.article != null) {
        // A completed video (state 7) or a non-positive position saves 0 so the next play starts
        // at the beginning; otherwise the current position is saved.
        long position =
            (this.playState == 7 || getDuration() <= 0) ? 0 : getDuration();
        savePosition(String.valueOf(article.mGroupId), position); // 分情况保存播放位置
        VideoCacheManager.CacheEntry cacheEntry =
            VideoCacheManager.getInstance().getEntry(this.article.getVideoKey());
        if (BitrateManager.getInstance().isReportEnabled()
            && this.article != null
            && this.article.mVideo.isPgcVideo() // 待开关开启 + video 合法 + pgc
            && this.article.mVideo.urlList != null // url 列表非空
            && !this.article.mVideo.urlList.isEmpty()) {
          // toString() serves as this instance's key in BitrateManager, so reportState,
          // reportBuffering and clear all refer to the same player.
          BitrateManager.getInstance().reportState(
              toString(),
              1,
              cacheEntry != null ? cacheEntry.bitrate : null);
        }
        // The bitrate is read while article is still set, because article is cleared right after.
        bitrate = (cacheEntry != null && cacheEntry.bitrate != null) ? cacheEntry.bitrate.getBitrate() : 0;
        this.article = null;
      } else {
        bitrate = 0;
      }
      release(); // 释放
      if (this.progressListener != null) {
        this.progressListener.onEnd();
      }
      this.sourceUrl = null;
      this.fullscreen = false;
      this.fullscreenContainer = null;
      this.normalContainer = null;
      this.bufferPercent = 0;
      if (this.controller != null) {
        this.controller.setSpeed(this.replayCount);
        this.replayCount = 0;

        // After first render, the bitrate, play percent and resolution counts are reported. A load
        // that never rendered destroys the controller instead, unless it completed or failed.
        this.controller.seekAndPlay(1);
        if (this.firstRenderDone) { // 开始播放后退出
          if (this.controller instanceof VideoControllerFactory) {
            ((VideoControllerFactory) this.controller).setBitrate(bitrate); // 设置码率
          }
          this.controller.seekTo(playPercent); // 记录进度
          reportResolutionCounts();
        } else if (!(this.playState == 7 || this.playState == -1)) {
          this.controller.destroy(); // 销毁 controller
        }
        this.controller = null;
      }
      if (this.renderView != null) { // 销毁 renderView
        View surfaceView = renderView.getView();
        // Detaches the surface from its parent; any exception from removal is ignored.
        if (surfaceView.getParent() != null) {
          try {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
          } catch (Exception e) {
          }
        }
        // Shows the placeholder again and drops the reference to it.
        ViewUtils.setVisibility(loadingView, View.VISIBLE);
        this.loadingView = null;
        this.renderView.setPauseEnabled(false);
        this.renderView.setTitleVisible(false);
        this.renderView = null;
      }
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(false);
      }
      // Unsubscribing stops pending URL resolution or list fetches from reaching onUrlResolved or
      // loadVideoUrl for a released player.
      if (this.pendingUrlSubscriber != null) {
        if (!this.pendingUrlSubscriber.isUnsubscribed()) {
          this.pendingUrlSubscriber.unsubscribe();
        }
        this.pendingUrlSubscriber = null;
      }
      if (this.urlListSubscriber != null) {
        if (!this.urlListSubscriber.isUnsubscribed()) {
          this.urlListSubscriber.unsubscribe();
        }
        this.urlListSubscriber = null;
      }
      if (this.orientationListener != null) {
        this.orientationListener.disable();
        this.orientationListener = null;
      }
      if (activityRef != null && this.activityRef.get() != null) { // 取消弱引用
        activityRef.clear();
      }
      if (eventContextRef != null && this.eventContextRef.get() != null) {
        eventContextRef.clear();
      }
      this.handler.removeMessages(1);
      this.handler.removeMessages(3);
      this.scheduledOrientation = -1;
      // State 0 makes isStopped true and createMediaPlayer false.
      this.playState = 0;
      this.renderMode = 1;
      this.fullscreenListener = null;
      this.externalControlsListener = null;
      this.progressListener = null;
      this.eventFilter = null;

      this.playMode = 0;
      this.playPosition = 0;
      this.firstRenderDone = false;
      this.normalContainer = null;
      this.fullscreenClickPending = false;
      this.exitClickPending = false;
      this.clickOrientation = -1;
      this.released = false;
      this.cacheHitReported = false;
      this.eventParams = null;
      this.adVideoData = null;
      this.seekPending = false;
      this.localSource = false;
      this.streamingOnly = false;
      this.cacheOnly = false;
      BitrateManager.getInstance().clear(toString());
      if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
      }
      return true;
    }
    return false;
  }

  public void seekTo2(long position) {
    seekTo(position);
  }

  /**
   * Binds stats reporting. eventParams comes from the reporter's helper and is filled with
   * article, site, player type and duration in ms. With no reporter or helper, eventParams keeps
   * its earlier value. The controller gets the same context.
   */
  @Override
  public void bindArticle(StatisticEventReporter ctx, Article article) {
    this.eventContextRef = new WeakReference<>(ctx);
    if (ctx != null && ctx.getEventParamHelper() != null) {
      this.eventParams = ctx.getEventParamHelper();
      StatisticParams.fillArticleParams(this.eventParams, article);
      this.eventParams.putString("video_site", article.mVideo.site);
      this.eventParams.putString(
          "video_player_type", this.playerType);
      this.eventParams.putDouble(
          "article_video_duration", (double) (article.mVideo.duration * 1000));
    }
    if (this.controller != null) {
      this.controller.bindContext(ctx, article, this.eventParams);
    }
  }

  @Override
  public boolean isFullscreen() {
    return this.fullscreen;
  }

  @Override
  public boolean isPlaying() {
    return createMediaPlayer() && isPlaying2();
  }

  @Override
  public boolean isStopped() {
    return this.playState == 0;
  }

  @Override
  public boolean isMuted() {
    return this.playState == 7;
  }

  @Override
  public Article getArticle() {
    return this.article;
  }

  @Override
  public String getSourceUrl() {
    return this.sourceUrl;
  }

  /**
   * Returns playMode; onCompletion compares this result with 1.
   */
  @Override
  public int getBufferPercent() {
    return this.playMode;
  }

  /**
   * Returns the base player's current position. release and onChangeResolution save this value as
   * the resume point.
   */
  @Override
  public long getDuration() {
    return getCurrentPosition();
  }

  @Override
  public long getPosition() {
    return getDuration2();
  }

  /**
   * Handles a prepared player. It shows a bitrate toast after a resolution change, releases any
   * other current player in VideoCenter, moves to state 3, requests audio focus and sizes the
   * video. It also notes a saved resume point, stops preloading, starts playback and enables the
   * orientation listener.
   */
  @Override
  public void onPrepared(IMediaPlayer mp) {
    if (this.resolutionChanged
        && this.playState != 7
        && this.renderView instanceof NativeRenderView
        && BitrateManager.getInstance().isBitrateEnabled()
        && this.article != null
        && this.article.mVideo.isPgcVideo()
        && this.article.mVideo.bitrateSet.getBitrateList() != null
        && !this.article.mVideo.bitrateSet.getBitrateList().isEmpty()) {
      ((NativeRenderView) this.renderView).showBitrateToast(
          ResolutionHelper.getResolution(
              BitrateManager.getInstance().selectBitrate(this.article.mVideo.bitrateSet)));
    }
    Logger.log(TAG, "onPrepared");
    // One video plays at a time: another player current in VideoCenter is released.
    VideoCenter videoCenter = VideoCenter.getInstance();
    if (videoCenter.hasPlayer() && videoCenter.getCurrentPlayer() != this) {
      videoCenter.releaseCurrentPlayer();
    }
    this.playState = 3;
    requestAudioFocus2();
    if (this.renderView != null && (this.renderMode != 2 || this.playMode == 7)) {
      this.renderView.setVideoSize(getVideoWidth(), getVideoHeight());
      this.renderView.setVideoBackgroundColor(
          com.ss.android.media.R.color.ssxinmian5);
    }
    long savedPosition =
        this.article != null ? getSavedPosition(String.valueOf(this.article.mGroupId)) : 0;
    if (this.resumeEnabled && savedPosition > 0) { // 续播
      this.resumeFromHistory = true;
    }
    if (this.preloadEnabled) {
      Preloader.getInstance().stopPreload();
    }
    // Starts playback; state 3 passes createMediaPlayer.
    stopVideo();
    if (this.orientationListener != null) {
      this.orientationListener.enable();
    }
    // 低版本系统没有渲染开始回调，在准备完成时处理
    if (!this.apiSupported && this.controller != null && !this.firstRenderDone) {
      this.firstRenderDone = true;
      if (this.renderView instanceof NativeRenderView) {
        ((NativeRenderView) this.renderView).bindRootTouch();
      }
      notifyRenderStart();
      this.playState = 5;
    }
    // Matches the first-render UI setup in onInfo, so changes to one block must be made in the
    // other as well.
    if (!this.apiSupported && this.renderView != null) {
      this.handler.removeMessages(3);
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(false);
      }
      this.renderView.setTitleVisible(false);
      this.renderView.setLockedState(true);
      this.renderView.setControlsEnabled(false);
      this.renderView.setBackVisible(true);
      // The delayed title bar hide (message 2) is scheduled only for entrySource 5 with a positive
      // delay.
      if (AppData.getInstance().getHideVideoTitlebarDelay() > 0 && this.entrySource == 5) {
        this.renderView.setSwipeEnabled(true);
        this.handler.sendEmptyMessageDelayed(
            2, AppData.getInstance().getHideVideoTitlebarDelay());
      }
      this.renderView.setIMediaPlayer(mp);
      if ((this.playMode == 0
              || this.playMode == 2
              || this.playMode == 3
              || this.playMode == 7)
          && !this.fullscreen) {
        this.renderView.setMuted(true);
      }
      if (this.playMode == 2 && !this.fullscreen) {
        this.renderView.setSeekable(true);
      }
      if (this.autoPlay && this.playMode == 1) {
        this.renderView.setProgressVisible(true);
      }
    }
  }

  /**
   * For example, updates of 40 then 30 keep 40.
   */
  @Override
  public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    // 只记录最高cache的值
    this.bufferPercent = percent > this.bufferPercent ? percent : this.bufferPercent;
  }

  /**
   * Handles the end of playback. hasRecommend is true when the sound icon setting is on and
   * playMode is 1. On success it saves position 0, clears the renderMode counter and notifies the
   * progress listener. State becomes 7, and autoplay in playMode 1 without hasRecommend releases
   * the player.
   */
  @Override
  public void onCompletion(IMediaPlayer mp) {
    Logger.log(TAG, "Mp4VideoManager onCompletion");
    boolean hasRecommend = DisplaySettings.getInstance().isVideoSoundIconShown() && getBufferPercent() == 1;
    boolean playFailed = this.playState == -1;
    boolean autoNext = this.autoPlay && this.playMode == 1;
    // Leaves fullscreen unless hasRecommend is true.
    if (isFullscreen() && !hasRecommend) {
      setFullscreen(false);
    }
    if (this.orientationListener != null) { // 全屏监听
      this.orientationListener.disable();
    }
    if (this.renderView != null) {
      this.renderView.setPauseEnabled(false);
      this.renderView.setLoadingState(false, false);
      if (renderView instanceof NativeRenderView) {
        ((NativeRenderView) this.renderView).setProgressIndicatorVisible(false);
        ((NativeRenderView) this.renderView).setVolumnIndicatorVisible(false);
        ((NativeRenderView) this.renderView).dismissBitrateChoices();
      }
    }
    if (this.controller != null) {
      this.controller.hide();
    }
    if (!playFailed) {
      if (this.article != null) {
        savePosition(String.valueOf(article.mGroupId), 0);
      }
      if (this.renderView != null) {
        if (!autoNext) {
          this.renderView.setRotateEnabled(true);
          this.renderView.setLockedState(false);
        }
      }
      removeCounter(this.renderMode);
      if (this.progressListener != null) {
        this.progressListener.onStart();
      }
      // Restarts playback right away for autoplay with hasRecommend; this runs before playState
      // becomes 7.
      if (renderView != null && autoNext && hasRecommend) {
        stopVideo();
      }
    }
    this.playState = 7;
    if (this.preloadEnabled && this.readyListener != null) {
      this.readyListener.onReady();
    }
    if (autoNext && !hasRecommend) {
      release(true);
    }
  }

  /**
   * Handles a player error. It moves to state -1, shows the error state and resets the media
   * player. It allows failover only when playback never advanced, the source is leech or parse,
   * and an event filter exists. Failover hands the video to the filter and returns true.
   * renderMode 2 also runs onCompletion; otherwise it returns false.
   */
  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    this.playState = -1;
    Logger.e(TAG, "mediaPlayerr OnError (" + what + "," + extra + ") at " + (playPosition / 1000));
    if (SettingsManager.getInstance().isShowVideoErrorContent()) {
      ToastUtils.show(
          "Video Error: (" + what + "," + extra + ")", 1);
    }
    boolean allowFailover =
        this.playPosition <= 0
            && this.article != null
            && (this.article.mVideo.isLeechSource() || this.article.mVideo.isParseSource())
            && this.eventFilter != null;
    Exception error =
        (renderMode == 3 && (getPlayer() instanceof ErrorReporter))
            ? ((ErrorReporter) getPlayer()).getException()
            : null;
    this.handler.removeMessages(3);
    if (this.renderView != null) {
      this.renderView.setTitleVisible(false);
      this.renderView.setTouchEnabled(true);
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(false);
      }
      // The cover image is loaded only for a video that never played and only when the network is
      // up.
      if (this.playPosition <= 0
          && this.article != null
          && NetworkUtils.isNetworkAvailable(BaseApplication.getInstance2())) {
        this.renderView.loadCover(
            ImageInfo.getUrlFromImageInfo(this.article.mLargeImage, false),
            null);
      }
      if (!allowFailover) {
        incrementCounter(renderMode);
      }
    }
    if (mp != null) {
      mp.reset();
    }
    // Clears pending user fullscreen actions so the orientation listener resumes normal handling.
    this.fullscreenClickPending = false;
    this.exitClickPending = false;
    this.clickOrientation = -1;
    if (this.controller != null) {
      this.controller.hide();
      this.controller.startPlayback(
          "(" + what + "," + extra + ")",
          error != null ? error.getMessage() : null,
          this.playPosition / 1000,
          allowFailover);
      this.controller.seekAndPlay(2);
      if (this.article != null
          && BitrateManager.getInstance().isReportEnabled()
          && this.article.mVideo.isPgcVideo()
          && this.article.mVideo.urlList != null
          && !this.article.mVideo.urlList.isEmpty()) {
        VideoCacheManager.CacheEntry cacheEntry =
            VideoCacheManager.getInstance().getEntry(this.article.getVideoKey());
        BitrateManager.getInstance().reportState(
            toString(),
            2,
            cacheEntry != null ? cacheEntry.bitrate : null);
      }
    }
    if (allowFailover) {
      this.eventFilter.accept(this.article.mVideo);
      return true;
    }
    // In onCompletion, playState -1 counts as a failure, so no position is saved before the state
    // becomes 7.
    if (this.renderMode == 2) {
      onCompletion(mp);
    }
    return false;
  }

  /**
   * Stores the position and pushes it to renderView and the progress listener. A 0 report is
   * ignored unless the stored position is already 0, so a stray 0 at 45000 ms keeps 45000. Any
   * exception is swallowed.
   */
  @Override
  public void onPlayProgress(IMediaPlayer mp, long position, long duration) {
    try {
      if (this.playPosition != position && position == 0) {
        // 忽略0值
        return;
      }
      this.playPosition = position;
      if (this.renderView != null) {
        this.renderView.updateProgress(this.playPosition, duration, this.bufferPercent);
      }
      if (this.progressListener != null) {
        this.progressListener.onProgress(this.playPosition, duration);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Marks state 2, records the render mode used elsewhere, and sends a ComScore hit every time a
   * player is created.
   */
  @Override
  public void onPlayerCreated(IMediaPlayer mp, int renderMode) {
    if (this.controller != null) {
      this.controller.onBuffer(renderMode);
      this.controller.showPanel();
    }
    this.playState = 2;
    this.renderMode = renderMode;
    ComScoreTracker.trackComScore(this.article, BaseApplication.getInstance2());
  }

  @Override
  public boolean isLooping() {
    return false;
  }

  @Override
  public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
  }

  /**
   * Reacts to three info codes: first render start, buffering start and buffering end. It always
   * returns false.
   */
  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    Logger.log(TAG, "Mp4VideoManager onInfo (" + what + "," + extra + ")");
    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) { // 开始渲染
      if (this.renderView != null) {
        this.renderView.setTitleVisible(false);
      }
      if (this.apiSupported && !this.firstRenderDone) {
        this.firstRenderDone = true;
        if (this.controller != null) {
          notifyRenderStart();
        }
        this.playState = 5;
        if (this.renderView != null && (this.renderView instanceof NativeRenderView)) {
          ((NativeRenderView) this.renderView).bindRootTouch();
        }

        if (this.renderView != null) {
          this.renderView.setLockedState(true);
          this.renderView.setTitleVisible(false);
          if (this.externalControlsListener != null) {
            this.externalControlsListener.onVisibilityChanged(false);
          }
          this.handler.removeMessages(3);
          this.renderView.setControlsEnabled(false);
          this.renderView.setBackVisible(true);
          // Equivalent to a positive delay together with entrySource 5.
          if (!((AppData.getInstance().getHideVideoTitlebarDelay() <= 0)
              || this.entrySource != 5)) {
            this.renderView.setSwipeEnabled(true);
            this.handler.sendEmptyMessageDelayed(
                2, AppData.getInstance().getHideVideoTitlebarDelay());
          }

          this.renderView.setIMediaPlayer(mp);
          if ((this.playMode == 0
                  || this.playMode == 2
                  || this.playMode == 3
                  || this.playMode == 7)
              && !this.fullscreen) {
            this.renderView.setMuted(true);
          }
          if (this.playMode == 2 && !this.fullscreen) {
            this.renderView.setSeekable(true);
          }
          if (this.autoPlay && this.playMode == 1) {
            this.renderView.setProgressVisible(true);
          }
        }
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓冲
      if (this.renderView != null) {
        this.renderView.setTitleVisible(true);
        if (externalControlsListener != null) {
          externalControlsListener.onVisibilityChanged(true);
        }
      }
      if (this.controller != null) {
        int bufferingType = -1;
        try {
          bufferingType = getBufferingType();
        } catch (Exception e) {
        }
        int behavior = 0;
        if (this.resumeFromHistory) {
          behavior = 2;
          this.resumeFromHistory = false;
        } else if (this.resolutionChanged) {
          behavior = 3;
          this.resolutionChanged = false;
        } else if (this.seekPending) {
          behavior = 1;
        }
        this.controller.updateBuffer((int) (getDuration() / 1000), behavior, bufferingType);
        if (BitrateManager.getInstance().isReportEnabled()
            && this.article != null // 上报
            && this.article.mVideo.isPgcVideo()
            && this.article.mVideo.urlList != null
            && !this.article.mVideo.urlList.isEmpty()) {
          VideoCacheManager.CacheEntry cacheEntry =
              VideoCacheManager.getInstance().getEntry(this.article.getVideoKey());
          BitrateManager.getInstance().reportBuffering(
              toString(),
              (int) (getDuration() / 1000),
              behavior,
              bufferingType,
              cacheEntry != null ? cacheEntry.bitrate : null);
        }
      }
      if (this.seekPending) {
        this.seekPending = false;
      }
    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
      if (this.renderView != null) {
        this.renderView.setTitleVisible(false);
        this.renderView.setAutoRotate(false, false);
      }
      if (this.externalControlsListener != null) {
        this.externalControlsListener.onVisibilityChanged(false);
      }
      if (this.controller != null) {
        this.controller.seekAndPlay(0);
        if (BitrateManager.getInstance().isReportEnabled()
            && this.article != null
            && this.article.mVideo.isPgcVideo()
            && this.article.mVideo.urlList != null
            && !this.article.mVideo.urlList.isEmpty()) {
          VideoCacheManager.CacheEntry cacheEntry =
              VideoCacheManager.getInstance().getEntry(this.article.getVideoKey());
          BitrateManager.getInstance().reportState(
              toString(),
              0,
              cacheEntry != null ? cacheEntry.bitrate : null);
        }
      }
    }
    return false;
  }

  @Override
  public void onSeekComplete(IMediaPlayer mp) {
    Logger.log(TAG, "Mp4VideoManager onSeekComplete");
  }

  /**
   * Acts only for this player's activity. It resumes playback only if it was playing at pause and
   * renderView reports active playback.
   */
  @Override
  public void onActivityResume(Context hostActivity) {
    if (this.activityRef != null && hostActivity == this.activityRef.get()) {
      boolean isActive = this.renderView != null && this.renderView.isPlaybackActive();
      Logger.log(TAG, "Mp4VideoManager onActivityResume RenderView available " + isActive);
      if (isActive && isWasPlaying()) { // 触发播放状态
        stopVideo();
        setWasPlaying(false);
      }
      if (this.orientationListener != null) {
        this.orientationListener.enable();
      }
    }
  }

  @Override
  public void onResume(Context context) {
    onActivityResume(context);
  }

  @Override
  public void onPause(Context context) {
    onActivityPause(context);
  }

  /**
   * Acts only for this player's activity. A load still in state 1 or 2 is released at once. A
   * playing video is paused and remembered, progress and bitrate are reported, and fullscreen is
   * exited and the player released.
   */
  @Override
  public void onActivityPause(Context hostActivity) {
    if (this.activityRef != null && hostActivity == this.activityRef.get()) {
      int playPercent = getPlayPercent();
      Logger.log(TAG, "Mp4VideoManager onActivityPause");
      if (this.playState == 1 || this.playState == 2) {
        release(true);
        return;
      }
      if (isPlaying()) { // 切换后台 stop video
        setWasPlaying(true);
        resetVideo();
      }
      if (this.controller != null) {
        this.controller.setSpeed(this.replayCount);
        if (this.controller instanceof VideoControllerFactory && this.article != null) {
          VideoCacheManager.CacheEntry cacheEntry =
              VideoCacheManager.getInstance().getEntry(this.article.getVideoKey());
          ((VideoControllerFactory) this.controller)
              .setBitrate(
                  cacheEntry != null && cacheEntry.bitrate != null
                      ? cacheEntry.bitrate.getBitrate()
                      : 0);
        }
        this.replayCount = 0;
        this.controller.seekTo(playPercent);
        reportResolutionCounts();
      }
      // Restores controls except for autoplay in playMode 1, using the global controls-disabled
      // flag.
      if (this.renderView != null && (this.playMode != 1 || !this.autoPlay)) {
        this.renderView.setControlsEnabled(!FeatureFlags.controlsDisabled);
        this.renderView.setBackVisible(false);
        this.renderView.setAutoRotate(true, true);
      }
      if (isFullscreen()) { // 切换为竖屏
        setFullscreen(false);
        release(true);
      }
      if (this.orientationListener != null) { // 禁用旋转监听
        this.orientationListener.disable();
      }
    }
  }

  protected void notifyRenderStart() {
    if (this.controller != null) { // 播放业务逻辑
      this.controller.prepare();
    }
  }

  /**
   * Passes orientation 0 (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) when entering and 1
   * (SCREEN_ORIENTATION_PORTRAIT) when exiting. Entering is ignored by applyFullscreen if the
   * window is already landscape.
   */
  protected void setFullscreen(boolean param) {
    applyFullscreen(param, !param ? 1 : 0, false); // 已经全屏设置为未全屏，当前未全屏设置为全屏
  }

  /**
   * Switches fullscreen. Entering is skipped when the window orientation is unknown or already
   * equals the target, and exiting is skipped when not fullscreen. Nothing happens without a
   * target container. Otherwise it updates the flags, requests the orientation, moves renderView,
   * sets system UI, tells the controller, and reconfigures mute, seek and controls for the new
   * mode.
   */
  protected void applyFullscreen(boolean requestFullscreen, int orientation, boolean auto) {
    Activity activity = this.activityRef != null ? this.activityRef.get() : null;
    int windowOrientation = activity != null ? getWindowOrientation() : -1;
    if (requestFullscreen
        && (windowOrientation == -1
            || windowOrientation == orientation)) {
      return;
    }
    if (!requestFullscreen && !this.fullscreen) {
      return;
    }
    // Entering uses normalContainer and exiting uses fullscreenContainer, matching where loadVideo
    // first attached the view.
    ViewGroup targetContainer =
        requestFullscreen ? this.normalContainer : this.fullscreenContainer; // 选择新的容器
    if (targetContainer != null) {
      if (requestFullscreen
          && (this.playMode == 0
              || this.playMode == 2
              || this.playMode == 3
              || this.playMode == 8)) {
        ViewUtils.setVisibility(this.normalContainer, View.VISIBLE);
      } else if (!requestFullscreen
          && (this.playMode == 0
              || this.playMode == 2
              || this.playMode == 3
              || this.playMode == 8)) {
        ViewUtils.setVisibility(this.normalContainer, View.GONE);
      }
      this.fullscreen = requestFullscreen;
      FullscreenState.fullscreen = requestFullscreen;
      if (this.fullscreenListener != null) { // 全屏观察者，消息
        this.fullscreenListener.onFullscreenChanged(requestFullscreen);
      }

      // A portrait video entered by click keeps the current orientation; the inverse of this flag
      // tells renderView that orientation was kept.
      boolean tryOrientation = !(getVideoWidth() <= getVideoHeight() && this.fullscreenClickPending); // 竖屏拒绝点击事件
      if (tryOrientation && activity != null) {
        activity.setRequestedOrientation(
            !requestFullscreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : orientation);
      }
      // The timestamp starts the 2000 ms window in which release(false) is refused.
      if (!this.fullscreen) { // 退出全屏保存下时间戳
        this.lastFullscreenExitTime = System.currentTimeMillis();
      }
      if (this.renderView != null) {
        bindToLayout(targetContainer);
        if (this.renderMode != 2) {
          this.renderView
              .getView()
              .post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (NativePlayer.this.renderView != null) {
                        NativePlayer.this.renderView.setVideoSize(
                            NativePlayer.this.getVideoWidth(), NativePlayer.this.getVideoHeight());
                      }
                    }
                  });
        }
      }
      if (requestFullscreen) { // 全屏
        ArticleUtils.setSystemUiVisible(activity, false);
        if (this.eventParams != null) {
          this.eventParams.putInt("is_auto_fullscreen", auto ? 1 : 0);
        }
        if (this.controller != null) {
          this.controller.play();
        }
      } else {
        // With the app feature on, system UI is restored fully only when InitChecker accepts the
        // activity; otherwise it is just made visible.
        if (AppFeatureCheck.isEnabled()) {
          if (InitChecker.check(activity)) {
            ArticleUtils.restoreSystemUi(activity);
          } else {
            ArticleUtils.setSystemUiVisible(activity, true);
          }
        } else {
          ArticleUtils.setSystemUiVisible(activity, true);
        }
        if (this.controller != null) {
          this.controller.pause();
        }
      }
      if (requestFullscreen) {
        setMute(false);

        if (this.renderView != null) {
          this.renderView.setProgressVisible(false);
          if (this.swipeEnabled) {
            this.renderView.setFullscreenMode(false, this.isAutoNextEnabled());
            setMute(!this.isAutoNextEnabled());
          }
        }
      } else {
        if (this.playMode == 1 && this.autoPlay) { // cell display 模式
          setMute(true);
          if (this.renderView != null) {
            this.renderView.setProgressVisible(true);
          }
        }
      }
      if (this.playMode == 1 && !requestFullscreen && this.swipeEnabled) {
        renderView.setFullscreenMode(true, isAutoNextEnabled());
        setMute(!isAutoNextEnabled());
      }
      if (this.eventParams != null) { // 设置是否是全屏
        this.eventParams.putInt("is_fullscreen", requestFullscreen ? 1 : 0);
      }
      if (this.renderView != null) {
        this.renderView.setControlsVisible(this.playMode, this.fullscreen);
        this.renderView.setLoadingState(
            isFullscreenAllowed() || isFullscreen(), isFullscreen());
        // Muted only outside fullscreen in playModes 0, 2, 3 and 7. Seekable only outside
        // fullscreen in playMode 2. Controls are enabled exactly when not autoplay.
        this.renderView.setMuted(
            (this.fullscreen
                    || (this.playMode != 0
                        && this.playMode != 2
                        && this.playMode != 3
                        && this.playMode != 7))
                ? false
                : true);
        this.renderView.setSeekable((this.fullscreen || this.playMode != 2) ? false : true);
        this.renderView.setControlsEnabled(!this.autoPlay);
        if (this.fullscreen) {
          StatisticEventReporter eventContext =
              this.eventContextRef != null ? this.eventContextRef.get() : null;
          this.renderView.setVideoOritation(!tryOrientation);
          VideoView2 videoView2 = this.renderView;
          Context context = this.activityRef != null ? (Context) this.activityRef.get() : null;
          videoView2.initPlayer(context, this.eventParams, eventContext);
        } else {
          this.renderView.showControls();
        }
        this.renderView.setVideoFullscreenBtn(requestFullscreen);
        if (renderView instanceof NativeRenderView) {
          ((NativeRenderView) renderView).dismissBitrateChoices();
        }
      }
    }
  }

  /**
   * getEnableVideoSwipe is read as bit flags: bit 1 allows playMode 1 and bit 2 allows playModes
   * 0, 2 and 3. A value of 2 allows only the latter; 3 allows both.
   */
  private boolean isFullscreenAllowed() {
    boolean isCellMode =
        (this.playMode == 1)
            && ((AppData.getInstance().getEnableVideoSwipe()
                    & 1)
                > 0);
    boolean isFullScreenMode =
        ((this.playMode == 0) || (this.playMode == 3) || (this.playMode == 2))
            && ((AppData.getInstance().getEnableVideoSwipe()
                    & 2)
                > 0);
    return isCellMode || isFullScreenMode ? true : false;
  }

  /**
   * Consumes back only in fullscreen, with the same bookkeeping as a user exit click, so the
   * sensor does not send the view straight back to fullscreen.
   */
  @Override
  public boolean onBackPressed() {
    if (!isFullscreen()) {
      return false;
    }
    this.handler.removeMessages(1);
    this.exitClickPending = true;
    this.clickOrientation = getWindowOrientation();
    this.scheduledOrientation = -1;
    setFullscreen(false);
    return true;
  }

  /**
   * Mutes when sound is currently on, then flips the flag. Since soundEnabled starts true, the
   * first click mutes.
   */
  protected void toggleMute(View icon) {
    setMute(this.soundEnabled);
    this.soundEnabled = !this.soundEnabled;
  }

  /**
   * Requests permanent audio focus on the music stream without a focus listener; nothing happens
   * without an activity.
   */
  protected void requestAudioFocus2() {
    Context context = this.activityRef == null ? null : (Context) this.activityRef.get();
    if (context == null) {
      return;
    }
    ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
        .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
  }

  /**
   * Uses soundEnabled before toggleMute flips it: when on, it stores the preference off and shows
   * the off icon, and the reverse when off. Then it reports the click.
   */
  private void toggleSound(View view) {
    RtEvents.SoundBtnClick soundBtnClick = new RtEvents.SoundBtnClick(this.eventParams);
    if (this.soundEnabled) {
      soundBtnClick.setSoundOn(0);
      DisplaySettings.getInstance().videoSoundEnable.setValue(Boolean.valueOf(false));
      setIconBackground(
          view, com.ss.android.article.pagenewark.R.style.FontIcon_SoundOff_Feed, (Context) this.activityRef.get());
    } else {
      soundBtnClick.setSoundOn(1);
      DisplaySettings.getInstance().videoSoundEnable.setValue(Boolean.valueOf(true));
      setIconBackground(
          view, com.ss.android.article.pagenewark.R.style.FontIcon_SoundOpen_Feed, (Context) this.activityRef.get());
    }
    EventReporter.report((Context) this.activityRef.get(), soundBtnClick);
  }

  /**
   * Emits the PGC bitrate URL list, or null for non-PGC videos. The work runs on the background
   * scheduler and delivers on the main thread. A failure calls onError and then onCompleted.
   */
  public static Observable<List<VideoInfo.VideoUrl>> fetchVideoUrls(Article article) {
    return Observable.create(
            new Observable.OnSubscribe() {
              @Override
              public void call(Object subscriber) {
                fetch((Subscriber<? super List<VideoInfo.VideoUrl>>) subscriber);
              }

              private void fetch(Subscriber<? super List<VideoInfo.VideoUrl>> subscriber) {
                List urls = null;
                try {
                  ((Subscriber) subscriber).onNext(
                      article.mVideo.isPgcVideo()
                          ? FeedApi.getInstance().getPgcVideoBitrates(article.mVideo.id)
                          : urls);
                  subscriber.onCompleted();
                } catch (Throwable e) {
                  subscriber.onError(e);
                  subscriber.onCompleted();
                }
              }
            })
        .subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Reports cache hit and remaining length to the controller once per load; later events only skip
   * the report until release resets the flag.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCacheInfo(CacheHitEvent cacheHitEvent) {
    if (this.controller != null && !this.cacheHitReported && cacheHitEvent != null) {
      this.cacheHitReported = true;
      this.controller.onFullscreenChanged(
          cacheHitEvent.hit, cacheHitEvent.remainLength); // 上报缓存命中信息
      Logger.log(
          TAG,
          "HitCache "
              + cacheHitEvent.cacheKey
              + " "
              + cacheHitEvent.hit
              + " remainLength "
              + cacheHitEvent.remainLength
              + " mpRange "
              + cacheHitEvent.mpRange);
    }
  }

  /**
   * Changes resolution mid-play. A manual event always proceeds. An automatic one proceeds only
   * with no manual resolution and a selected bitrate above the first list entry's (selected 800
   * against a first entry of 400 proceeds). It caches the new bitrate, saves the current position,
   * pauses and restarts on the new URL.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onChangeResolution(ChangeResolutionEvent resolutionEvent) {
    if (this.article != null) {
      if (this.article.mVideo.isPgcVideo()
          && this.article.mVideo.bitrateSet.getBitrateList() != null
          && !this.article.mVideo.bitrateSet.getBitrateList().isEmpty()) {
        if (resolutionEvent.manual // 手动切换
            || !(BitrateManager.getInstance().getManualResolution() > 0 // 自动降级
                || BitrateManager.getInstance().getSelectedBitrate()
                    <= this.article.mVideo.bitrateSet.getBitrateList().get(0)
                        .getBitrate())) {
          BitrateInfo resolution =
              BitrateManager.getInstance().selectBitrate(this.article.mVideo.bitrateSet);
          if (resolution != null) {
            if (resolutionEvent.manual) {
              this.manualChangeCount++;
              reportResolutionChange("manual", resolution);
            } else {
              this.autoChangeCount++;
              reportResolutionChange("degrade", resolution);
            }
            VideoCacheManager.getInstance().putBitrate(this.article.getVideoKey(), resolution);
            this.resolutionChanged = true;
            // Saving and seeking to the current position makes the restart continue where playback
            // was, and onPrepared then sees it as a resume.
            savePosition(
                String.valueOf(this.article.mGroupId),
                getDuration());
            setSeekPosition(getDuration());
            if (renderView instanceof NativeRenderView) {
              ((NativeRenderView) this.renderView).setBitrate(resolution);
              ((NativeRenderView) this.renderView).hideBitrateInfo(resolution);
            }
            resetVideo(); // not release
            restart(resolution.getUrl());
            this.renderView.setTitleVisible(true);
          }
        }
      }
    }
  }

  /**
   * Reports that the resolution choices were shown, using the bitrate number from the event.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onManualResolutionShow(ResolutionShowEvent resolutionShowEvent) {
    if (this.article != null && !this.article.mVideo.bitrateSet.getBitrateList().isEmpty()) {
      Context context =
          this.activityRef != null ? (Context) this.activityRef.get() : null;
      if (context != null) {
        VideoEvents.VideoClarityShowEvent clarityShowEvent = new VideoEvents.VideoClarityShowEvent();
        clarityShowEvent.mBitrateNum = resolutionShowEvent.bitrate;
        clarityShowEvent.combineMapV3(
            StatisticParams.videoDetailParams(this.eventParams, null));
        EventReporter.report(context, clarityShowEvent);
      }
    }
  }

  /**
   * Only BitrateInfo resolutions are accepted. The manual resolution is set first so
   * onChangeResolution, run synchronously, selects it; the quality is then reported with a "P"
   * suffix, for example 720 as "720P".
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onManualChangeResolution(ManualChangeResolutionEvent resolutionEvent) {
    Article article = this.article;
    if (resolutionEvent != null
        && (resolutionEvent.resolution instanceof BitrateInfo)
        && article != null) {
      BitrateInfo resolution = (BitrateInfo) resolutionEvent.resolution;
      setVideoCodec(resolution.getCodec());
      int quality = ResolutionHelper.getResolution(resolution);
      BitrateManager.getInstance().setManualResolution(quality);
      onChangeResolution(
          new ChangeResolutionEvent(true));
      Context context =
          this.activityRef != null ? (Context) this.activityRef.get() : null;
      if (context != null) {
        VideoEvents.VideoClaritySelectEvent clarityChangeEvent = new VideoEvents.VideoClaritySelectEvent();
        clarityChangeEvent.combineMapV3(
            StatisticParams.videoDetailParams(this.eventParams, null));
        clarityChangeEvent.mBitrateNum = resolutionEvent.bitrate;
        clarityChangeEvent.mDefinition = quality + "P";
        EventReporter.report(context, clarityChangeEvent);
      }
    }
  }

  /**
   * Sends the change counts only when at least one is positive, then zeroes both so the next pause
   * or release starts from 0.
   */
  private void reportResolutionCounts() {
    Context context =
        this.activityRef != null ? (Context) this.activityRef.get() : null;
    if (context != null
        && (this.manualChangeCount > 0 || this.autoChangeCount > 0)) {
      VideoEvents.VideoDegradeEvent degradeEvent = new VideoEvents.VideoDegradeEvent();
      degradeEvent.combineMapV3(
          StatisticParams.videoDetailParams(this.eventParams, null));
      degradeEvent.mManualCount = this.manualChangeCount;
      degradeEvent.mAutoCount = this.autoChangeCount;
      EventReporter.report(context, degradeEvent);
      this.manualChangeCount = 0;
      this.autoChangeCount = 0;
    }
  }

  /**
   * getDuration() returns the current position and getDuration2() the length in ms, so 30000 of
   * 120000 gives 25. A length of 0 gives -1.
   */
  protected int getPlayPercent() {
    return getDuration2() != 0
        ? (int) ((getDuration() * 100) / getDuration2())
        : -1;
  }

  /**
   * Reads the video sound preference; fullscreen and swipe code use it to pick the fullscreen mode
   * and mute state.
   */
  private boolean isAutoNextEnabled() {
    return DisplaySettings.getInstance().isVideoSoundEnabled();
  }

  /**
   * Changes only a visible icon, clearing the old background before setting the font icon
   * drawable.
   */
  private void setIconBackground(View iconView, int iconStyle, Context context) {
    if (iconView != null
        && iconView.getVisibility() != View.INVISIBLE
        && iconView.getVisibility() != View.GONE) {
      iconView.setBackgroundDrawable(null);
      iconView.setBackgroundDrawable(IconFontBuilder.getDrawable(context, iconStyle));
    }
  }

  /**
   * Reports a resolution event with bitrate, quality such as "720P" and the action; a null
   * resolution sends nothing.
   */
  private void reportResolutionChange(String action, BitrateInfo resolution) {
    if (resolution == null) {
      return;
    }
    int quality = ResolutionHelper.getResolution(resolution);
    VideoEvents.VideoDefinitionEvent definitionEvent = new VideoEvents.VideoDefinitionEvent();
    definitionEvent.combineMapV3(StatisticParams.videoDetailParams(this.eventParams, null));
    definitionEvent.mBitrateNum = resolution.getBitrate();
    definitionEvent.mDefinition = quality + "P";
    definitionEvent.mDefinitionAction = action; // start, degrade, manual
    EventReporter.report(getContext(), definitionEvent);
  }

  /**
   * Posted on EventBus and consumed by onCacheInfo, which uses hit and remainLength and logs
   * cacheKey and mpRange.
   */
  public static class CacheHitEvent {
    public String cacheKey; // key
    public boolean hit; // 是否缓存
    public int remainLength; // 剩余长度
    public int startOffset;
    public int endOffset;
    public int blockCount;
    public String mpRange;

    public CacheHitEvent(
        String key,
        boolean hit,
        int remainLength,
        int startOffset,
        int endOffset,
        int blockCount,
        String range) {
      this.cacheKey = key;
      this.hit = hit;
      this.remainLength = remainLength;
      this.startOffset = startOffset;
      this.endOffset = endOffset;
      this.blockCount = blockCount;
      this.mpRange = range;
    }
  }

  public static class ResolutionShowEvent {
    public int bitrate;

    public ResolutionShowEvent(int bitrate) {
      this.bitrate = bitrate;
    }
  }

  /**
   * resolution is typed Object; onManualChangeResolution acts only when it is a BitrateInfo.
   */
  public static class ManualChangeResolutionEvent {
    public Object resolution;
    public int bitrate;

    public ManualChangeResolutionEvent(Object res, int bitrate) {
      this.resolution = res;
      this.bitrate = bitrate;
    }
  }

  /**
   * manual decides whether onChangeResolution always proceeds and counts a manual change, or
   * checks the automatic-downgrade rule and counts a downgrade.
   */
  public static class ChangeResolutionEvent {
    public boolean manual;

    public ChangeResolutionEvent(boolean manual) {
      this.manual = manual;
    }
  }
}
