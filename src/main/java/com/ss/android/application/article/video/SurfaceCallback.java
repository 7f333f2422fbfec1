/*
 * Keeps the SurfaceHolder of a SurfaceView and tells the player listener when the surface is
 * created or resized, passing a callback that sets that holder as a media player's display.
 * Between surfaceDestroyed and the next surfaceCreated the holder is null, and the callback then
 * does nothing.
 */
package com.ss.android.application.article.video;

import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hands the surface of a SurfaceView to the player, as TextureListener does for a TextureView.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
    private VideoView2.PlayerListener playerListener;
    private SurfaceHolder holder;

    /**
     * Reads holder when a player is created, not when the callback is handed out, so a player made
     * after the surface is gone gets no display.
     */
    private final VideoView2.MediaPlayerCallback callback = new VideoView2.MediaPlayerCallback() {
        @Override
        public void onMediaPlayerCreated(IMediaPlayer mediaPlayer) {
            if (mediaPlayer != null && holder != null) {
                mediaPlayer.setDisplay(holder);
            }
        }
    };

    void setPlayerListener(VideoView2.PlayerListener listener) {
        playerListener = listener;
        // A listener set after the surface exists is told at once instead of waiting for the next
        // surfaceCreated.
        if (listener != null && holder != null) {
            listener.onPlayerReady(callback);
        }
    }

    void clearPlayerListener() {
        playerListener = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (playerListener != null) {
            playerListener.onPlayerReady(callback);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
        if (playerListener != null) {
            playerListener.onPlayerSizeChanged(callback, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The listener is kept, so the next surfaceCreated tells it onPlayerReady again.
        this.holder = null;
    }
}
