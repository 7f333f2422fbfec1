package com.ss.android.application.article.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes every click on, with a flag that says whether it came right after the previous one
 * (within the double-tap time), so a listener can ignore repeated taps.
 */
public abstract class ClickListenerWithFlag implements View.OnClickListener {
    private static final long CONTINUOUS_CLICK_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        boolean continuousClick = lastClickTime != 0 && now - lastClickTime < CONTINUOUS_CLICK_MS;
        lastClickTime = now;
        onClick(v, continuousClick);
    }

    public abstract void onClick(View v, boolean continuousClick);
}
