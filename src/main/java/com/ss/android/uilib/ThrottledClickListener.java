/*
 * An abstract click listener that passes a click on to onThrottledClick only while a static gate
 * is open, then closes that gate for delayMillis.
 */
package com.ss.android.uilib;

import android.view.View;

/**
 * Drops further clicks until the delay has passed; the gate is shared by all instances.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private long delayMillis = 200;
    /**
     * Static, so a click through any subclass instance blocks all other instances until the reset
     * runs; it starts open.
     */
    static boolean clickEnabled = true;

    private static final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;
        }
    };

    public ThrottledClickListener() {

    }

    public ThrottledClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            // The gate closes before the handler runs. With 200 ms, clicks at 0 and 150 ms give
            // one call, and a click at 250 ms passes again.
            clickEnabled = false;
            v.postDelayed(resetRunnable, delayMillis);
            onThrottledClick(v);
        }
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delay) {
        // Affects only clicks that come later; a reset already posted keeps its old delay.
        this.delayMillis = delay;
    }

    public abstract void onThrottledClick(View v);
}
