package com.ss.android.framework.page;

import android.app.Activity;

/**
 * Holds the one app-wide callback that ActivityTracker tells of every activity resume and pause.
 */
public class ActivityLifecycleHelper {

    public interface Callback {
        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);
    }

    private static volatile Callback callback;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static Callback getCallback() {
        return callback;
    }
}
