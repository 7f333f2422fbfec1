/*
 * Adapts a d_2 instance to the AbstractMediaPlayer API, so callers can drive it like any
 * IMediaPlayer. Commands such as setDataSource, prepareAsync, seekTo and setVolume are forwarded
 * to d_2. Its callbacks come back through one f listener, which re-raises them as the base class's
 * notifyOn events. The d_2 reference is the only shared state. release nulls it, after which the
 * null-checked getters and setters fall back to defaults such as 0, false or -1. Several interface
 * methods are empty or return fixed values.
 */
package com.ss.android.ttvideo.wrapper;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.player.PlayerSource;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.ttvideoengine.c_2;
import com.ss.ttvideoengine.d_2;
import com.ss.ttvideoengine.f;
import com.ss.ttvideoengine.e.a_2;
import com.ss.ttvideoengine.log.VideoEventManager;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class TtVideoMediaPlayer extends AbstractMediaPlayer implements PlayerSource {
    /**
     * The instance every call delegates to. It is null after release, which is what the null
     * checks below test for.
     */
    private d_2 player;
    /**
     * Kept locally so isLooping can answer without asking d_2, and still answers after release.
     */
    private boolean looping = false;

    /**
     * Registered in the constructor. Each non-empty override turns a d_2 callback into the
     * matching base-class notification; the empty ones drop their events.
     */
    private f listener = new f() {
        @Override
        public void a(int state) {
        }

        @Override
        public void a(d_2 videoEngine) {
        }

        @Override
        public void a(d_2 videoEngine, int width, int height) {
            // The sample aspect ratio is always reported as 1:1, matching getVideoSarNum and
            // getVideoSarDen.
            TtVideoMediaPlayer.this.notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        // Maps the engine's load state to the buffering start/end info codes.
        @Override
        public void b(d_2 videoEngine, int loadState) {
            if (loadState == 2) {
                TtVideoMediaPlayer.this.notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            } else if (loadState == 1) {
                // Load states other than 2 and 1 produce no info event.
                TtVideoMediaPlayer.this.notifyOnInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        }

        @Override
        public void a(d_2 videoEngine, int playbackState) {
        }

        @Override
        public void c(d_2 videoEngine, int percent) {
            TtVideoMediaPlayer.this.notifyOnBufferingUpdate(percent);
        }

        @Override
        public void b(d_2 videoEngine) {
            TtVideoMediaPlayer.this.notifyOnPrepared();
        }

        @Override
        public void c(d_2 videoEngine) {
            TtVideoMediaPlayer.this.notifyOnInfo(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }

        @Override
        public void d(d_2 videoEngine) {
            TtVideoMediaPlayer.this.notifyOnCompletion();
        }

        @Override
        public void a(a_2 videoError) {
            // The error's a and b fields become the what and extra arguments of the error
            // notification.
            TtVideoMediaPlayer.this.notifyOnError(videoError.a, videoError.b);
        }
    };

    /**
     * Creates d_2 with the context and 0, sets option 9 to 1, and registers the listener at once
     * so that callbacks from later calls reach it.
     */
    public TtVideoMediaPlayer(Context context) {
        this.player = new d_2(context, 0);
        this.player.a(9, 1);
        this.player.a(this.listener);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        this.player.a(surfaceHolder);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Null or empty paths are rejected before reaching d_2. Otherwise
        // ActivityRouter.isLocalPath picks the call: a path it reports as local goes to e(path),
        // and any other path goes to b(path).
        if (StringUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can't be null");
        }
        if (ActivityRouter.isLocalPath(path)) {
            this.player.e(path);
        } else {
            this.player.b(path);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // prepareAsync and start issue the same b() call. Readiness is reported back through the
        // listener's b(d_2) override as notifyOnPrepared.
        this.player.b();
    }

    @Override
    public void start() throws IllegalStateException {
        this.player.b();
    }

    @Override
    public void stop() throws IllegalStateException {
        // Same d() call that reset uses; the instance stays usable, unlike after release.
        this.player.d();
    }

    @Override
    public void pause() throws IllegalStateException {
        this.player.c();
    }

    @Override
    public int getVideoWidth() {
        if (this.player != null) {
            return this.player.j();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (this.player != null) {
            return this.player.k();
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        // True only while h() returns 1 and the player has not been released.
        return this.player != null && this.player.h() == 1;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The long position is cast to int, so only its low 32 bits reach d_2; 90000 ms passes
        // unchanged. Seek completion is notified whatever the success flag says.
        this.player.a((int) msec, new c_2() {
            @Override
            public void a(boolean success) {
                TtVideoMediaPlayer.this.notifyOnSeekComplete();
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (this.player != null) {
            return (long) this.player.i();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (this.player != null) {
            return (long) this.player.g();
        }
        return 0;
    }

    @Override
    public void release() {
        // Listeners are cleared first, so no callback raised during teardown reaches a client. A
        // second call skips e() because the field is already null.
        resetListeners();
        if (this.player != null) {
            this.player.e();
            this.player = null;
        }
    }

    @Override
    public void reset() {
        // Only calls d(), unlike release, which also frees the instance and nulls the field.
        if (this.player != null) {
            this.player.d();
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (this.player != null) {
            this.player.a(leftVolume, rightVolume);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (this.player != null) {
            this.player.a(mute);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setLooping(boolean looping) {
        // Stored even when the player is released, so isLooping still reflects the last request.
        this.looping = looping;
        if (this.player != null) {
            this.player.b(looping);
        }
    }

    @Override
    public boolean isLooping() {
        return this.looping;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.a(surface);
        }
    }

    @Override
    public void setSubTag(String subTag) {
        // Any value, including empty, is passed on, whereas setTag ignores empty tags.
        if (this.player != null) {
            this.player.c(subTag);
        }
    }

    @Override
    public void setTag(String tag) {
        if (this.player != null && !StringUtils.isEmpty(tag)) {
            this.player.d(tag);
        }
    }

    /**
     * Static, so it is not tied to any player; it returns whatever
     * VideoEventManager.instance.popAllEvents yields.
     */
    public static final JSONArray drainEvents() {
        return VideoEventManager.instance.popAllEvents();
    }

    @Override
    public int getBufferingType() {
        // Returns -1 once the player has been released.
        if (this.player != null)
            return this.player.l();
        return -1;
    }

    @Override
    public void setLogEnabled(boolean enable) {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }
}
