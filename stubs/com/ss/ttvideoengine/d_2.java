// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the engine hands
// playback on to the platform player (android.media.MediaPlayer) and reports its events to the listener.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttvideoengine.e.a_2;

import java.io.IOException;

public class d_2 {
    /** Playback states: stopped, playing, paused. */
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;

    private final MediaPlayer player = new MediaPlayer();
    private f listener;
    private boolean released;
    private boolean hasSource;
    private boolean preparing;
    private boolean prepared;
    private boolean rendered;
    private int state = STOPPED;

    public d_2(Context context, int type) {
        player.setOnPreparedListener(mp -> {
            preparing = false;
            prepared = true;
            if (listener != null) {
                listener.b(this);
                listener.a(this, mp.getVideoWidth(), mp.getVideoHeight());
                listener.b(this, 1);
            }
            if (state == PLAYING) {
                start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) {
                listener.a(this, width, height);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (listener != null) {
                listener.c(this, percent);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null && (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END)) {
                listener.b(this, what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 2 : 1);
            }
            return false;
        });
        player.setOnCompletionListener(mp -> {
            if (!mp.isLooping()) {
                setState(STOPPED);
            }
            if (listener != null) {
                listener.d(this);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what, extra);
            return true;
        });
    }

    /** Sets an engine option; the platform player has none of them. */
    public void a(int key, int value) {
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void a(SurfaceHolder holder) {
        if (!released) {
            player.setDisplay(holder);
        }
    }

    public void a(Surface surface) {
        if (!released) {
            player.setSurface(surface);
        }
    }

    /** Local file to play. */
    public void e(String path) {
        setSource(path);
    }

    /** URL to play. */
    public void b(String url) {
        setSource(url);
    }

    private void setSource(String source) {
        if (released) {
            return;
        }
        player.reset();
        preparing = false;
        prepared = false;
        rendered = false;
        state = STOPPED;
        try {
            player.setDataSource(source);
            hasSource = true;
        } catch (IOException | RuntimeException e) {
            hasSource = false;
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /** Plays: prepares the source first when it isn't yet, then starts. */
    public void b() {
        if (released || !hasSource) {
            return;
        }
        setState(PLAYING);
        if (prepared) {
            start();
        } else if (!preparing) {
            preparing = true;
            player.prepareAsync();
        }
    }

    private void start() {
        player.start();
        if (!rendered && listener != null) {
            rendered = true;
            listener.c(this);
        }
    }

    /** Pause. */
    public void c() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        if (state == PLAYING) {
            setState(PAUSED);
        }
    }

    /** Stop: the source must be prepared again to play. */
    public void d() {
        if (prepared) {
            player.stop();
        }
        prepared = false;
        preparing = false;
        rendered = false;
        setState(STOPPED);
    }

    /** Release. */
    public void e() {
        if (!released) {
            released = true;
            listener = null;
            player.release();
        }
    }

    public int j() {
        return prepared ? player.getVideoWidth() : 0;
    }

    public int k() {
        return prepared ? player.getVideoHeight() : 0;
    }

    /** Playback state: 0 stopped, 1 playing, 2 paused. */
    public int h() {
        return state;
    }

    /** Position in ms. */
    public int i() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /** Duration in ms. */
    public int g() {
        return prepared ? player.getDuration() : 0;
    }

    /** Seeks; the callback hears when the seek is done, or at once that it could not be done. */
    public void a(int position, c_2 callback) {
        if (!prepared) {
            if (callback != null) {
                callback.a(false);
            }
            return;
        }
        player.setOnSeekCompleteListener(mp -> {
            if (callback != null) {
                callback.a(true);
            }
        });
        player.seekTo(position);
    }

    public void a(float left, float right) {
        if (!released) {
            player.setVolume(left, right);
        }
    }

    public void a(boolean mute) {
        a(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void b(boolean looping) {
        if (!released) {
            player.setLooping(looping);
        }
    }

    public void c(String subTag) {
    }

    public void d(String tag) {
    }

    /** Buffering type. */
    public int l() {
        return 0;
    }

    private void setState(int playbackState) {
        if (state != playbackState) {
            state = playbackState;
            if (listener != null) {
                listener.a(this, playbackState);
            }
        }
    }

    private void fail(int what, int extra) {
        preparing = false;
        prepared = false;
        setState(STOPPED);
        if (listener != null) {
            listener.a(new a_2(what, extra));
        }
    }
}
