package com.ss.android.application.app.core.startup.events;

import com.ss.android.framework.page.ActivityTracker;
import com.ss.android.utils.kit.Logger;

/**
 * Start analytics stand-in: it measures the time from the application's start to its first page
 * and writes it to the local log; nothing leaves the machine.
 */
public class StartupEventTracker {

    private static final String TAG = "StartupEvent";
    private static volatile long startTime;
    private static volatile boolean firstPageSeen;

    public static void start() {
        if (startTime != 0L) {
            return;
        }
        startTime = System.currentTimeMillis();
        ActivityTracker.getInstance().addListener(new ActivityTracker.PageListener() {
            @Override
            public void onPageStart(String path) {
                if (!firstPageSeen) {
                    firstPageSeen = true;
                    Logger.d(TAG, "first page " + path + " after " + (System.currentTimeMillis() - startTime) + " ms");
                }
            }

            @Override
            public void onPageEnd(String path) {
            }
        });
    }
}
