package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

/**
 * Whether an activity is the main screen, as the start-up work that waits for it asks.
 */
public final class MainPageInitState {

    private MainPageInitState() {
    }

    public static boolean isReady(Activity activity) {
        return InitChecker.isMainActivity(activity);
    }
}
