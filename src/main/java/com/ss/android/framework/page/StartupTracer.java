package com.ss.android.framework.page;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

/**
 * Logs named points of the app's start with the milliseconds since the process started.
 */
public class StartupTracer {
    private static final String TAG = "StartupTracer";

    public static void mark(String name) {
        long sinceStart = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        Log.d(TAG, name + " at " + sinceStart + " ms");
    }
}
