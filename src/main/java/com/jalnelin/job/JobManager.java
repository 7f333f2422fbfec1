/*
 * Records in private shared preferences the wall-clock time at which each of two cache-cleaning
 * jobs last finished, under one key per job. A single instance is made lazily from whichever
 * context first asks and is kept for the life of the process.
 */
package com.jalnelin.job;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps when each background job last finished, so their next runs can be spaced from it. */
public class JobManager {

    private static final String PREFS = "push_job_manager";
    private static final String KEY_CLEAN_CACHE = "clean_cache_job_finished_time";
    private static final String KEY_IDLE_CLEAN_CACHE = "idle_clean_cache_job_finished_time";

    /**
     * Volatile, so that under the double-checked locking below a thread that sees a non-null value
     * also sees the fully built instance.
     */
    private static volatile JobManager sInstance;

    private final SharedPreferences prefs;

    private JobManager(Context context) {
        // Only the preferences taken from the application context are kept, never the context that
        // was passed in.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static JobManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JobManager.class) {
                if (sInstance == null) {
                    sInstance = new JobManager(context);
                }
            }
        }
        return sInstance;
    }

    public void markCleanCacheJobFinished() {
        // Apply writes in the background, and a later mark of the same job overwrites the earlier
        // time.
        prefs.edit().putLong(KEY_CLEAN_CACHE, System.currentTimeMillis()).apply();
    }

    public void markIdleCleanCacheFinished() {
        prefs.edit().putLong(KEY_IDLE_CLEAN_CACHE, System.currentTimeMillis()).apply();
    }
}
