package com.ss.android.application.startprotector;

import com.ss.android.application.startprotector.record.CrashRecord;
import com.ss.android.application.startprotector.record.CrashRecordDatabase;
import com.ss.android.utils.kit.Logger;

/**
 * Records the crashes that happen during start, before the main feed is shown, so that repeated
 * start crashes can be told apart from a normal start. A start that reaches the feed clears them.
 */
public class StartProtector {

    private static final String TAG = "StartProtector";
    private static final long WINDOW_MS = 10 * 60 * 1000L;

    private static final StartProtector INSTANCE = new StartProtector();

    private volatile boolean feedShown;
    private boolean installed;

    private StartProtector() {
    }

    public static StartProtector getInstance() {
        return INSTANCE;
    }

    /**
     * Puts a crash handler in front of the current one; it records a crash while the start is
     * running and then hands the crash on.
     */
    public synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (!feedShown) {
                record(throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private void record(Throwable throwable) {
        try {
            CrashRecord record = new CrashRecord();
            record.setTime(System.currentTimeMillis());
            record.setMessage(String.valueOf(throwable));
            CrashRecordDatabase.Companion.getInstance().getCrashRecordDao().insert(record);
        } catch (Throwable e) {
            Logger.w(TAG, "record crash failed", e);
        }
    }

    /**
     * Number of start crashes in the last ten minutes.
     */
    public int getRecentCrashCount() {
        try {
            return CrashRecordDatabase.Companion.getInstance().getCrashRecordDao()
                    .countSince(System.currentTimeMillis() - WINDOW_MS);
        } catch (Throwable e) {
            Logger.w(TAG, "count crashes failed", e);
            return 0;
        }
    }

    /**
     * The start reached the main feed: it is no longer a start crash from here on, and the records
     * of earlier failed starts are cleared.
     */
    public void markFeedShown() {
        if (feedShown) {
            return;
        }
        feedShown = true;
        try {
            CrashRecordDatabase.Companion.getInstance().getCrashRecordDao().clear();
        } catch (Throwable e) {
            Logger.w(TAG, "clear crash records failed", e);
        }
    }
}
