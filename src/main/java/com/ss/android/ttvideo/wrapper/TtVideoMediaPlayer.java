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
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Adapts the engine to the ijkplayer AbstractMediaPlayer contract. Engine callbacks become
 * notifyOn* events. After release, player is null, so the null-checked getters return 0, false or
 * -1.
 */
public class TtVideoMediaPlayer extends AbstractMediaPlayer implements PlayerSource {
    private d_2 player;
    private boolean looping = false;

    private f listener = new f() {
        @Override
        public void a(int i) {
        }

        @Override
        public void a(d_2 videoEngine) {
        }

        @Override
        public void a(d_2 videoEngine, int i, int i2) {
            // The sample aspect ratio is always reported as 1:1, matching getVideoSarNum and
            // getVideoSarDen.
            TtVideoMediaPlayer.this.notifyOnVideoSizeChanged(i, i2, 1, 1);
        }

        // Maps the engine's load state to the buffering start/end info codes.
        @Override
        public void b(d_2 videoEngine, int i) {
            if (i == 2) {
                TtVideoMediaPlayer.this.notifyOnInfo(701, 0);
            } else if (i == 1) {
                TtVideoMediaPlayer.this.notifyOnInfo(702, 0);
            }
        }

        @Override
        public void a(d_2 videoEngine, int i) {
        }

        @Override
        public void c(d_2 videoEngine, int i) {
            TtVideoMediaPlayer.this.notifyOnBufferingUpdate(i);
        }

        @Override
        public void b(d_2 videoEngine) {
            TtVideoMediaPlayer.this.notifyOnPrepared();
        }

        @Override
        public void c(d_2 videoEngine) {
            // Info code 3 is the video-rendering-start code in the MediaPlayer info numbering that
            // ijkplayer keeps.
            TtVideoMediaPlayer.this.notifyOnInfo(3, 0);
        }

        @Override
        public void d(d_2 videoEngine) {
            TtVideoMediaPlayer.this.notifyOnCompletion();
        }

        @Override
        public void a(a_2 videoError) {
            TtVideoMediaPlayer.this.notifyOnError(videoError.a, videoError.b);
        }
    };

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

    /**
     * Null or empty paths are rejected. ActivityRouter.isLocalPath decides which of two engine
     * calls receives the path.
     */
    @Override
    public void setDataSource(String str) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (StringUtils.isEmpty(str)) {
            throw new IllegalArgumentException("path can't be null");
        }
        if (ActivityRouter.isLocalPath(str)) {
            this.player.e(str);
        } else {
            this.player.b(str);
        }
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
    }

    @Override
    public void setKeepInBackground(boolean z) {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        this.player.b();
    }

    @Override
    public void start() throws IllegalStateException {
        this.player.b();
    }

    @Override
    public void stop() throws IllegalStateException {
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

    /**
     * The numerator and denominator are fixed, so every video is treated as having square samples.
     */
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
        return this.player != null && this.player.h() == 1;
    }

    @Override
    public void seekTo(long j) throws IllegalStateException {
        // The position is narrowed to int, so values above Integer.MAX_VALUE wrap around. Seek
        // completion is reported whatever boolean the engine passes back.
        this.player.a((int) j, new c_2() {
            @Override
            public void a(boolean z) {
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
        // Listeners are cleared first so no callbacks reach the client during teardown. Nulling
        // player makes a second release harmless and turns the null-checked methods into no-ops.
        resetListeners();
        if (this.player != null) {
            this.player.e();
            this.player = null;
        }
    }

    @Override
    public void reset() {
        if (this.player != null) {
            this.player.d();
        }
    }

    @Override
    public void setWakeMode(Context context, int i) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean z) {
    }

    @Override
    public void setVolume(float f, float f2) {
        if (this.player != null) {
            this.player.a(f, f2);
        }
    }

    @Override
    public void setMute(boolean z) {
        if (this.player != null) {
            this.player.a(z);
        }
    }

    @Override
    public void setAudioStreamType(int i) {
    }

    @Override
    public void setLooping(boolean z) {
        // The flag is stored locally so isLooping still answers after release.
        this.looping = z;
        if (this.player != null) {
            this.player.b(z);
        }
    }

    @Override
    public boolean isLooping() {
        return this.looping;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Always empty: no per-track information is exposed.
        return new ITrackInfo[0];
    }

    @Override
    public void setSurface(Surface surface) {
        if (this.player != null) {
            this.player.a(surface);
        }
    }

    @Override
    public void setSubTag(String str) {
        if (this.player != null) {
            this.player.c(str);
        }
    }

    @Override
    public void setTag(String str) {
        // Empty tags are ignored here, unlike setSubTag, which passes any value on.
        if (this.player != null && !StringUtils.isEmpty(str)) {
            this.player.d(str);
        }
    }

    /**
     * This is static: events come from the shared VideoEventManager instance, not from this
     * player.
     */
    public static final JSONArray drainEvents() {
        return VideoEventManager.instance.popAllEvents();
    }

    @Override
    public int getBufferingType() {
        if (this.player != null)
            return this.player.l();
        // -1 means there is no engine, which is the case after release.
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
