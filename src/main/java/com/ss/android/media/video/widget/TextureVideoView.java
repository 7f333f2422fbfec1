/*
 * Plays one video through a MediaPlayer that renders into this TextureView's surface. open builds
 * a fresh player only once both a URI and a surface exist, so whichever of setVideoURI or
 * onSurfaceTextureAvailable comes second starts loading. The player prepares asynchronously, and
 * the prepared flag guards the calls that need a ready player. A start made before preparation is
 * remembered and replayed in onPrepared, while pause clears that request. Size reports from the
 * player trigger a relayout. Destroying the surface releases both player and surface, so a new
 * surface reopens the same URI.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays one video with MediaPlayer on a TextureView. The video opens once both its source and the
 * surface are there; start before it is prepared plays it when ready. Full screen fills the view,
 * otherwise the view keeps the video's aspect ratio.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener, VideoView {

    /** Playback started, at the video's size. */
    public interface OnStartedListener {
        void onStarted(int width, int height);
    }

    /** The video's size changed. */
    public interface OnVideoChangeListener {
        void onVideoChange(MediaPlayer mp);
    }

    /**
     * Replaced on each open and nulled by release. isLooping and setVolume only check it for null,
     * while the other playback calls check prepared first.
     */
    private MediaPlayer player;
    private Surface surface;
    private Uri uri;
    /**
     * Set in the player's onPrepared and cleared by release, so no guarded call reaches a player
     * that is still preparing.
     */
    private boolean prepared;
    /**
     * Set by start before preparation and cleared only by pause. It stays set after onPrepared
     * uses it, so a reopen on a new surface plays again unless pause ran in between.
     */
    private boolean startWhenPrepared;
    private boolean fullScreen;
    private int videoWidth;
    private int videoHeight;
    /**
     * Kept here so every new player built in open gets the last volume set, even one set while no
     * player existed.
     */
    private float volumeLeft = 1f;
    private float volumeRight = 1f;
    private OnStartedListener startedListener;
    private OnVideoChangeListener videoChangeListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        open();
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public boolean isLooping() {
        return player != null && player.isLooping();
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

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void start() {
        if (prepared) {
            player.start();
            if (startedListener != null) {
                startedListener.onStarted(videoWidth, videoHeight);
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

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, so these are normally the
        // space offered. The video size is used only for an UNSPECIFIED spec.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (!fullScreen && videoWidth > 0 && videoHeight > 0) {
            // fit the video inside the space given, keeping its aspect ratio
            if (videoWidth * height > width * videoHeight) {
                // The video is relatively wider than the space. For a 1080×1920 space and a
                // 1920×1080 video, 1920·1920 > 1080·1080, so the height becomes 1080·1080/1920 =
                // 607.
                height = width * videoHeight / videoWidth;
            } else {
                // Otherwise the height stays and the width shrinks. The cross-multiplied int
                // products decide the branch without dividing first.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private void open() {
        if (uri == null || surface == null) {
            return;
        }
        // Any earlier player is released first, so one view never holds two players, and prepared
        // starts false again.
        release();
        player = new MediaPlayer();
        // The surface is attached before preparing, so frames go to this view from the first one.
        player.setSurface(surface);
        player.setVolume(volumeLeft, volumeRight);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before the listener runs, so a listener calling start or seekTo
                // reaches the player.
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    // start now takes the prepared branch: it plays and reports onStarted with the
                    // video size known so far, which may still be 0×0.
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // requestLayout makes onMeasure refit the view to the new size.
                requestLayout();
                if (videoChangeListener != null) {
                    videoChangeListener.onVideoChange(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false when no listener handles the error lets MediaPlayer go on to
                // call its completion listener.
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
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
        // Cleared even when there was no player, so the state matches a view that has not yet
        // opened anything.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each new texture gets its own Surface; open then loads the URI if one was already set.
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
        // Returning true lets the TextureView release the texture, which is fine because player
        // and surface are gone by now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
