package com.ss.android.framework.page;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs when a part of the app is first initialised, with the milliseconds since the first track.
 */
public class InitTracker {
    private static final String TAG = "InitTracker";
    private static long firstTrack;

    public static synchronized void track(String name) {
        long now = SystemClock.elapsedRealtime();
        if (firstTrack == 0) {
            firstTrack = now;
        }
        Log.d(TAG, name + " initialised at +" + (now - firstTrack) + " ms");
    }
}
