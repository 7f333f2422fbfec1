/*
 * Counts launches across runs: the first onLaunch with a non-null activity in a process adds one
 * to a count in private shared preferences and stores the current time; later calls in that
 * process do nothing. getLaunchCount reads the count back, or 0 for a null context.
 */
package com.ss.android.application.app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches: the first launch work of a process counts one, kept across runs.
 */
public class LaunchTracker {

    private static final String PREFS = "launch_tracker";
    private static final String KEY_COUNT = "launch_count";
    private static final String KEY_LAST = "last_launch_time";

    private static volatile boolean launched;

    public static void onLaunch(Activity activity) {
        if (launched || activity == null) {
            return;
        }
        synchronized (LaunchTracker.class) {
            // Checked again under the lock so that two threads that both passed the first check
            // count only one launch.
            if (launched) {
                return;
            }
            launched = true;
            SharedPreferences prefs = prefs(activity);
            prefs.edit()
                    .putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1)
                    .putLong(KEY_LAST, System.currentTimeMillis())
                    .apply();
        }
    }

    public static int getLaunchCount(Context context) {
        return context == null ? 0 : prefs(context).getInt(KEY_COUNT, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
