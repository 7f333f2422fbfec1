// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionHelper): a stopwatch of one
// view's visible time. An ImpressionView resumes it while the view is on screen and pauses it when it leaves.
package com.bytedance.article.common.impression;

import android.os.SystemClock;

public class ImpressionHelper {

    /** Told each time a visible stretch ends. */
    public interface Listener {
        void onImpressionEnd(ImpressionHelper helper, long startTime, long duration, float maxVisibleRatio);
    }

    public static class Builder {
        private boolean enabled = true;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ImpressionHelper build() {
            return new ImpressionHelper(enabled);
        }
    }

    private final boolean enabled;
    private Listener listener;
    private long resumedAt = -1;
    private long resumedWallTime;
    private long totalDuration;
    private float maxVisibleRatio;

    public ImpressionHelper(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized boolean isVisible() {
        return resumedAt >= 0;
    }

    /** Notes the visible share of the view (0..1) while it is shown. */
    public synchronized void updateVisibleRatio(float ratio) {
        if (ratio > maxVisibleRatio) {
            maxVisibleRatio = ratio;
        }
    }

    public void resume() {
        synchronized (this) {
            if (!enabled || resumedAt >= 0) return;
            resumedAt = SystemClock.elapsedRealtime();
            resumedWallTime = System.currentTimeMillis();
        }
    }

    public void pause() {
        long start;
        long duration;
        float ratio;
        synchronized (this) {
            if (resumedAt < 0) return;
            duration = SystemClock.elapsedRealtime() - resumedAt;
            start = resumedWallTime;
            resumedAt = -1;
            totalDuration += duration;
            ratio = maxVisibleRatio;
        }
        Listener l = listener;
        if (l != null) {
            l.onImpressionEnd(this, start, duration, ratio);
        }
    }

    /** Visible time in ms so far, the running stretch included. */
    public synchronized long getTotalDuration() {
        return totalDuration + (resumedAt >= 0 ? SystemClock.elapsedRealtime() - resumedAt : 0);
    }

    public synchronized void reset() {
        totalDuration = 0;
        maxVisibleRatio = 0;
        if (resumedAt >= 0) {
            resumedAt = SystemClock.elapsedRealtime();
            resumedWallTime = System.currentTimeMillis();
        }
    }
}
