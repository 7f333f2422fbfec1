/*
 * Schedules the lock screen on the main thread. showLockScreen picks the application context and
 * the target class. It then posts a runnable that launches TmpActivity with the target's class
 * name as an extra, delayed by the configured value or not at all.
 */
package com.ss.android.lockscreen.router;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.lockscreen.activity.lock.LockScreenActivity;
import com.ss.android.lockscreen.component.TmpActivity;
import com.ss.android.lockscreen.config.LockScreenConfig;
import com.ss.android.lockscreen.utils.Logger;

/**
 * Starts the lock screen activity through TmpActivity, after the configured delay unless the
 * delay is disabled.
 */
public class LockScreenRouter {
    private static volatile LockScreenRouter instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LockScreenRouter getInstance() {
        if (instance == null) {
            synchronized (LockScreenRouter.class) {
                if (instance == null) {
                    instance = new LockScreenRouter();
                }
            }
        }
        return instance;
    }

    /**
     * @param activityClass the lock screen activity; LockScreenActivity when null.
     */
    public void showLockScreen(Context context, boolean disableDelay, Class activityClass) {
        if (context == null) {
            return;
        }
        // The delayed runnable holds the application context, so an activity passed in is not kept
        // alive until the runnable runs.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Class target = activityClass != null ? activityClass : LockScreenActivity.class;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(appContext, TmpActivity.class);
                    intent.putExtra(TmpActivity.EXTRA_TARGET_CLASS, target.getName());
                    // NEW_TASK is needed because the start comes from the application context
                    // rather than an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    appContext.startActivity(intent);
                } catch (Throwable t) {
                    // Failures are only logged, so the caller gets no signal that the lock screen
                    // did not open.
                    Logger.error("LockScreenRouter", "cannot start the lock screen: " + t);
                }
            }
        };
        long delay = disableDelay ? 0 : LockScreenConfig.getInstance().getDelayMillis();
        // A negative configured delay is clamped: a getDelayMillis() of -300 posts with 0, and the
        // runnable runs as soon as the main looper reaches it.
        mainHandler.postDelayed(start, Math.max(0, delay));
    }
}
