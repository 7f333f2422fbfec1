package com.ss.android.application.app.debug;

import android.os.SystemClock;

import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Named time marks for performance tracing: each mark logs the time since the previous mark of
 * the same name.
 */
public final class PerfTrace {

    private static final String TAG = "PerfTrace";
    private static final Map<String, Long> lastMarks = new HashMap<>();

    private PerfTrace() {
    }

    public static synchronized void mark(String name) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastMarks.put(name, now);
        Logger.d(TAG, last == null ? name + " at " + now : name + " +" + (now - last) + " ms");
    }
}
