package com.ss.android.application.app.core;

import android.os.SystemClock;

/**
 * Guards the double-tap like of videos: a like made by double tap is not repeated by taps that
 * follow within a second, and once the user has liked by double tap the double-tap tip is done.
 */
public class DoubleTapLikeHelper {

    private static final long MIN_INTERVAL_MS = 1000L;
    private static final DoubleTapLikeHelper INSTANCE = new DoubleTapLikeHelper();

    private long lastLikeTime;

    public static DoubleTapLikeHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean canLike() {
        return lastLikeTime == 0L || SystemClock.elapsedRealtime() - lastLikeTime >= MIN_INTERVAL_MS;
    }

    public synchronized void markLiked() {
        lastLikeTime = SystemClock.elapsedRealtime();
        DoubleTapTipManager.getInstance().markTriggered();
    }
}
