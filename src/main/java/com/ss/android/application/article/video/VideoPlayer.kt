/*
 * Creates, prepares and drives one IMediaPlayer shown in a render view. Playback needs both a URL
 * from setUrlAndPlay and a surface from the render view's size-change callback. startPlayback is
 * called from both places, does nothing until both exist, and dataSourceSet stops it from
 * repeating. Player events pass through an internal listener that runs a 200 ms progress loop on
 * the main looper, applies a pending mute and seek on prepare, and forwards everything to the
 * external listener. release clears the player and surface, so the next surface and URL build a
 * new player.
 */
package com.ss.android.application.article.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import com.ss.android.application.app.core.AppData
import com.ss.android.framework.setting.SettingsManager
import com.ss.android.utils.app.ActivityRouter
import com.ss.android.utils.kit.string.StringUtils
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * A class for [IMediaPlayer] create and initialize.
 */
abstract class VideoPlayer {

  /**
   * Player instance.
   */
  private var player: IMediaPlayer? = null

  /**
   * Remember player url when player created. it will be used to start mediaplayer when the surface is created.
   */
  private var url: String? = null

  /**
   * Set by onPlayerSizeChanged and cleared by release; startPlayback returns early while this is
   * null.
   */
  private var surface: VideoView2.MediaPlayerCallback? = null

  /**
   * Flag whether or not set dataSource.
   */
  private var dataSourceSet = false

  /**
   * Holds 2 until a player is created and then the type actually chosen; type 2 applies mute at
   * creation, and resume skips start for it.
   */
  private var playerType = 2

  /**
   * the listener that used to fire event from mediaplayer.
   */
  private var externalListener: VideoPlayerListener? = null

  /**
   * Whether the player was playing before a render view was attached.
   * If it is true it will start playing again when the surface is ready.
   */
  var isWasPlaying: Boolean = false

  /**
   * A mute requested before a player exists; it is applied and reset at creation for type 2, or on
   * prepare for other types.
   */
  private var muted = false

  /**
   * Position to seek to once the player is prepared.
   */
  private var seekPosition: Long = 0

  /**
   * Reports the play progress every 200 ms while playing.
   */
  private val messageCallback: Handler.Callback = Handler.Callback { msg: Message ->
    if (msg.what == progressMessage) {
      // Reschedules itself, so the loop runs until a message removal in pause, completion or
      // release stops it.
      playerListener.onPlayProgress(player, getCurrentPosition(), getDuration2())
      progressHandler.sendEmptyMessageDelayed(progressMessage, 200)
    }
    true
  }

  /**
   * Bound to the main looper, so progress callbacks run on the UI thread.
   */
  private val progressHandler: Handler = Handler(Looper.getMainLooper(), messageCallback)

  /**
   * Internal player listener that forwards events to the external listener.
   */
  private val playerListener: VideoPlayerListener = object : VideoPlayerListener {
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
      println("onError ($what,  $extra)")
      return externalListener?.onError(mp, what, extra) ?: false
    }

    override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int) = externalListener?.onInfo(mp, what, extra) ?: false

    override fun onPrepared(mp: IMediaPlayer?) {
      postProgress()
      // Type 2 players already had the pending mute applied in createMediaPlayer.
      if (muted && playerType != 2) {
        player?.setMute(true)
        muted = false
      }
      // A seek position beyond the duration is dropped: 5000 with a duration of 3000 never seeks.
      // The value is reset either way, so it applies only once.
      if (seekPosition > 0 && seekPosition <= getDuration2()) {
        seekTo(seekPosition)
      }
      seekPosition = 0
      externalListener?.onPrepared(mp)
    }

    override fun onCompletion(mp: IMediaPlayer?) {
      // Stops the progress loop so no progress is reported after the end.
      progressHandler.removeMessages(progressMessage)
      externalListener?.onCompletion(mp)
    }

    override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) = externalListener?.onBufferingUpdate(mp, percent) ?: Unit

    override fun onSeekComplete(mp: IMediaPlayer?) = externalListener?.onSeekComplete(mp) ?: Unit

    override fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
      externalListener?.onVideoSizeChanged(mp, width, height, sarNum, sarDen)
    }

    override fun onPlayProgress(player: IMediaPlayer?, current: Long, duration: Long) {
      externalListener?.onPlayProgress(player, current, duration)
    }

    override fun onPlayerCreated(player: IMediaPlayer?, type: Int) {
      externalListener?.onPlayerCreated(player, type)
    }

    override fun onPlayerStarted(player: IMediaPlayer?) {
      externalListener?.onPlayerStarted(player)
    }

    override fun onPlayerPaused(player: IMediaPlayer?) {
      externalListener?.onPlayerPaused(player)
    }

  }

  private val surfaceCallback = object : VideoView2.PlayerListener {

    override fun onPlayerSizeChanged(surface: VideoView2.MediaPlayerCallback, width: Int, height: Int) {
      // This is the only place a surface arrives, so playback can start only from here or from
      // setUrlAndPlay.
      this@VideoPlayer.surface = surface
      startPlayback()
    }

    override fun onPlayerReady(surface: VideoView2.MediaPlayerCallback) {
      // Clearing the flag lets the next size change attach the player to the surface again.
      dataSourceSet = false
    }

    override fun onPlayerInfo(surface: VideoView2.MediaPlayerCallback, what: Int, arg1: Int, arg2: Int) {
    }

  }

  fun setSeekPosition(seekPosition: Long) {
    this.seekPosition = seekPosition
  }

  fun setExternalListener(wrapper: VideoPlayerListener) {
    this.externalListener = wrapper
  }


  /**
   * Attach a existing render view to VideoPlayer.
   */
  fun attachRenderView(renderview: VideoView2, videoContainer: ViewGroup, width: Int, height: Int) {
    // Pauses before the view moves; isWasPlaying makes startPlayback resume once the new surface
    // reports its size.
    if (isPlaying2()) {
      isWasPlaying = true
      pause()
    }
    renderview.setPlayerListener(surfaceCallback)
    (renderview.getView().parent as ViewGroup?)?.removeView(renderview.getView())
    videoContainer.addView(renderview.getView(), width, height)
  }

  /**
   * Start play with a video url.
   */
  fun setUrlAndPlay(url: String) {
    this.url = url
    startPlayback()
  }

  private fun startPlayback() {
    val surface = this.surface ?: return
    // An invalid or null URL leaves dataSourceSet false, so a later call with a good URL can still
    // start.
    if (dataSourceSet || !ActivityRouter.isValidUrl(url)) {
      return
    }
    if (player == null) {
      // First start: the player is bound to the surface and prepared asynchronously, and
      // onPrepared later starts the progress loop.
      val (player, playerType) = createMediaPlayer()
      surface.onMediaPlayerCreated(player)
      player.setDataSource(this.url)
      player.prepareAsync()
      this.player = player
      this.playerType = playerType
    } else {
      // An existing player is moved to the new surface without being prepared again.
      surface.onMediaPlayerCreated(player)
      if (isWasPlaying) {
        start()
        isWasPlaying = false
      }
    }
    dataSourceSet = true
  }

  /**
   * Create a media player and setup it listener.
   */
  private fun createMediaPlayer(): Pair<IMediaPlayer, Int> {
    // A settings switch overrides the app-level player type.
    var playerType: Int = AppData.getInstance().getUseMediaPlayerType()
    if (SettingsManager.getInstance().isMediaplayerSwitch()) {
      playerType = SettingsManager.getInstance().getMediaplayerType()
    }
    val useAsync = SettingsManager.getInstance().isUseAsyncMediaplayer() || AppData.getInstance().isUseAsyncMediaPlayer()
    var mediaPlayerSpec: PlayerSpec
    try {
      mediaPlayerSpec = PlayerManager.getInstance().selectPlayer(getContext(), useAsync, playerType)
    } catch (e: UnsatisfiedLinkError) {
      // If native loading fails, the code tries again with type 0.
      mediaPlayerSpec = PlayerManager.getInstance().selectPlayer(getContext(), useAsync, 0)
    }
    // The type that was actually selected may differ from the one requested, so the spec's type is
    // what gets stored.
    playerType = mediaPlayerSpec.type
    val player = mediaPlayerSpec.player

    player.setOnPreparedListener(playerListener)
    player.setOnCompletionListener(playerListener)
    player.setOnErrorListener(playerListener)
    player.setOnInfoListener(playerListener)
    player.setOnBufferingUpdateListener(playerListener)
    player.setOnSeekCompleteListener(playerListener)
    player.setOnVideoSizeChangedListener(playerListener)
    player.isLooping = isLooping
    
    if (playerType == 2) {
      player.setTag(getPlayerTag())
      if (muted) {
        player.setMute(true)
        muted = false
      }
    }
    // Sent before the player is stored in this.player, so the listener sees the new instance only
    // through the argument.
    playerListener.onPlayerCreated(player, playerType)
    return Pair(player, playerType)
  }

  private fun postProgress() {
    // Removing first keeps a second progress loop from running at the same time.
    progressHandler.removeMessages(progressMessage)
    progressHandler.sendEmptyMessage(progressMessage)
  }

  fun pause() {
    player?.pause()
    progressHandler.removeMessages(progressMessage)
    playerListener.onPlayerPaused(player)
  }

  fun resume() {
    // For type 2 the player is not started here, but progress and the started event still go out.
    if (playerType != 2) {
      player?.start()
    }
    postProgress()
    playerListener.onPlayerStarted(player)
  }

  fun isPlaying2(): Boolean = player?.isPlaying ?: false

  fun start() {
    player?.start()
    postProgress()
    playerListener.onPlayerStarted(player)
  }

  fun getVideoWidth(): Int = player?.videoWidth ?: 0

  fun getVideoHeight(): Int = player?.videoHeight ?: 0

  fun getDuration2(): Long = player?.duration ?: 0

  fun getCurrentPosition(): Long = player?.currentPosition ?: 0

  fun seekTo(position: Long) {
    player?.seekTo(position)
  }

  fun getPlayer(): IMediaPlayer? {
    return player
  }

  abstract fun getContext(): Context

  /**
   * Release player instance.
   */
  fun release() {
    // Clearing the surface and flag means a new size callback and URL are needed before playback.
    player?.release()
    progressHandler.removeMessages(progressMessage)
    player = null
    surface = null
    dataSourceSet = false
  }

  /**
   * Subclasses can override if their subclasses need to loop or not.
   */
  abstract val isLooping: Boolean

  /**
   * Tag set on the player when it is created with player type 2.
   */
  abstract fun getPlayerTag(): String

  /**
   * Returns -1 when there is no player.
   */
  fun getBufferingType(): Int = player?.bufferingType ?: -1

  fun setMute(mute: Boolean) {
    // With a player the mute takes effect now; otherwise it is stored for createMediaPlayer or
    // onPrepared.
    player?.let { it.setMute(mute) } ?: run { this.muted = mute }
  }

  /**
   * Reuses the current player; does nothing when there is none, and exceptions are printed instead
   * of thrown.
   */
  fun restart(url: String) {
    try {
      player?.stop()
      player?.setDataSource(url)
      player?.prepareAsync()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun savePosition(id: String, position: Long) {
    // Empty ids and negative positions are ignored.
    if (!StringUtils.isEmpty(id) && position >= 0) {
      positionCache[id] = position
    }
  }

  fun getSavedPosition(id: String): Long {
    // Returns 0 for an empty id or one that was never saved.
    return if (StringUtils.isEmpty(id)) 0 else positionCache[id] ?: 0
  }

  companion object {

    private val progressMessage = -1
    /**
     * In the companion object, so saved positions are shared by every VideoPlayer and kept after
     * release.
     */
    private val positionCache = mutableMapOf<String, Long>()

  }
}
