/*
 * Records the page resumed most recently and the wall-clock time of that resume, for any thread to
 * read; the page is held weakly so it can still be destroyed.
 */
package com.ss.android.framework.env;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's last resumed page and when it was resumed.
 */
public class AppStatus {
    private static volatile WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private static volatile long lastResumeTime;

    public static void onActivityResumed(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        lastResumeTime = System.currentTimeMillis();
    }

    public static Activity getLastActivity() {
        // Null before any resume, or once that page has been collected.
        return lastActivity.get();
    }

    public static long getLastResumeTime() {
        return lastResumeTime;
    }
}
