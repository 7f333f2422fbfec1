package com.ss.android.application.app.core.init;

/**
 * Times measured from the start of the application init (StartupTiming.startTime).
 */
public class StartupTimer {

    /**
     * Milliseconds from the start of the init to the given time.
     */
    public static long elapsedSince(long time) {
        return time - StartupTiming.startTime;
    }

    /**
     * Milliseconds from the start of the init to now.
     */
    public static long elapsedNow() {
        return elapsedSince(System.currentTimeMillis());
    }
}
