// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the engine is not on
// this device, so playing reports an engine error to the listener; sizes and positions stay 0.
package com.ss.ttvideoengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttvideoengine.e.a_2;

public class d_2 {
    /** The error code a play reports: no engine. */
    public static final int ERROR_ENGINE_UNAVAILABLE = -499988;

    private f listener;
    private boolean released;

    public d_2(Context context, int type) {
    }

    /** Sets an engine option. */
    public void a(int key, int value) {
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void a(SurfaceHolder holder) {
    }

    public void a(Surface surface) {
    }

    /** Local file to play. */
    public void e(String path) {
    }

    /** URL to play. */
    public void b(String url) {
    }

    /** Plays: there is no engine, so the listener hears an error. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !released) {
                    listener.a(new a_2(ERROR_ENGINE_UNAVAILABLE, 0));
                }
            }
        });
    }

    /** Pause. */
    public void c() {
    }

    /** Stop. */
    public void d() {
    }

    /** Release. */
    public void e() {
        released = true;
        listener = null;
    }

    public int j() {
        return 0;
    }

    public int k() {
        return 0;
    }

    /** Playback state: 0 stopped (1 would be playing). */
    public int h() {
        return 0;
    }

    public int i() {
        return 0;
    }

    public int g() {
        return 0;
    }

    /** Seeks; the callback hears it did not complete. */
    public void a(int position, c_2 callback) {
        if (callback != null) {
            callback.a(false);
        }
    }

    public void a(float left, float right) {
    }

    public void a(boolean mute) {
    }

    public void b(boolean looping) {
    }

    public void c(String subTag) {
    }

    public void d(String tag) {
    }

    /** Buffering type. */
    public int l() {
        return 0;
    }
}
