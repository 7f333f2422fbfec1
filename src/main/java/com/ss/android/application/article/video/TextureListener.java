package com.ss.android.application.article.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hands the surface of a TextureView to the player: the player listener hears when the surface
 * is there and when its size changes, with a callback that puts the surface on a media player.
 */
class TextureListener implements TextureView.SurfaceTextureListener {
    private VideoView2.PlayerListener playerListener;
    private Surface surface;

    private final VideoView2.MediaPlayerCallback callback = new VideoView2.MediaPlayerCallback() {
        @Override
        public void onMediaPlayerCreated(IMediaPlayer mediaPlayer) {
            if (mediaPlayer != null && surface != null) {
                mediaPlayer.setSurface(surface);
            }
        }
    };

    void setPlayerListener(VideoView2.PlayerListener listener) {
        playerListener = listener;
        // A listener set after the surface exists hears about it at once.
        if (listener != null && surface != null) {
            listener.onPlayerReady(callback);
        }
    }

    void clearPlayerListener() {
        playerListener = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (playerListener != null) {
            playerListener.onPlayerReady(callback);
            playerListener.onPlayerSizeChanged(callback, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (playerListener != null) {
            playerListener.onPlayerSizeChanged(callback, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
