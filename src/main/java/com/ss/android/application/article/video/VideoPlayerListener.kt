package com.ss.android.application.article.video

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * Combines the IMediaPlayer callback interfaces with created, started, paused and progress events,
 * so one object serves as both VideoPlayer's internal player listener and its external forwarding
 * target.
 */
interface VideoPlayerListener : IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
  fun onPlayerStarted(player: IMediaPlayer?)
  fun onPlayerCreated(player: IMediaPlayer?, type: Int)
  fun onPlayProgress(player: IMediaPlayer?, current: Long, duration: Long)
  fun onPlayerPaused(player: IMediaPlayer?)
}
