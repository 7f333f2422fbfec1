// Stands in for the maker's frame-rate tracker (com.bytedance.article.common.monitor.FpsTracker): counts Choreographer frames for one window and reports the rate.
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public class FpsTracker implements Choreographer.FrameCallback {

    public interface Listener {
        void onFps(double fps);
    }

    private static final long WINDOW_MS = 1000L;

    private final String type;
    private Listener listener;
    private boolean running;
    private long firstFrameNanos;
    private long lastFrameNanos;
    private int frames;

    public FpsTracker(Context context, String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts one sampling window on the main thread; a running window is not restarted. */
    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::start);
            return;
        }
        if (running) return;
        running = true;
        frames = 0;
        firstFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) return;
        if (firstFrameNanos == 0) {
            firstFrameNanos = frameTimeNanos;
        } else {
            frames++;
        }
        lastFrameNanos = frameTimeNanos;
        long elapsedMs = (lastFrameNanos - firstFrameNanos) / 1000000L;
        if (elapsedMs >= WINDOW_MS) {
            running = false;
            double fps = frames * 1000.0 / elapsedMs;
            if (listener != null) {
                listener.onFps(fps);
            }
            return;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
