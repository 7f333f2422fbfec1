// Stands in for the maker's media chooser video view (com.bytedance.mediachooser.video): plays one file with MediaPlayer on a TextureView.
package com.bytedance.mediachooser.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface OnStartedListener {
        void onVideoStarted(MediaPlayer mp);
    }

    public interface OnVideoChangeListener {
        void onVideoChanged(int width, int height);
    }

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private OnStartedListener startedListener;
    private OnVideoChangeListener videoChangeListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        this.path = path;
        open();
    }

    public void setOnStartedListener(OnStartedListener l) {
        startedListener = l;
    }

    public void setOnVideoChangeListener(OnVideoChangeListener l) {
        videoChangeListener = l;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void start() {
        if (prepared) {
            player.start();
            if (startedListener != null) {
                startedListener.onVideoStarted(player);
            }
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        start();
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public void setVolume(float left, float right) {
        this.volumeLeft = left;
        this.volumeRight = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    /** The frame shown now. */
    public android.graphics.Bitmap getCurrentBitmap() {
        return getBitmap();
    }

    private void open() {
        if (path == null || surface == null) {
            return;
        }
        release();
        prepared = false;
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setVolume(volumeLeft, volumeRight);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (videoChangeListener != null) {
                videoChangeListener.onVideoChanged(w, h);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        player.setOnErrorListener((mp, what, extra) ->
                errorListener != null && errorListener.onError(mp, what, extra));
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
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
