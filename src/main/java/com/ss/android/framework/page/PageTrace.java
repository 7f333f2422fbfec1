package com.ss.android.framework.page;

import android.os.SystemClock;
import android.util.Log;

/**
 * Times a section of work on the calling thread: begin() marks the start, end(name) logs the
 * milliseconds since.
 */
public class PageTrace {
    private static final String TAG = "PageTrace";
    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    public static void begin() {
        START.set(SystemClock.elapsedRealtime());
    }

    public static void end(String name) {
        Long start = START.get();
        if (start == null) {
            return;
        }
        START.remove();
        Log.d(TAG, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
