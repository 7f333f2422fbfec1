package com.ss.android.uilib;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on a click only when the previous one passed on by this listener is at least the interval
 * ago, so quick repeated taps act once.
 */
public abstract class DebounceClickListener implements View.OnClickListener {
    private final long intervalMillis;
    private long lastClickTime;

    public DebounceClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
