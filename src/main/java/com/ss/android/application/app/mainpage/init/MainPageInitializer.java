package com.ss.android.application.app.mainpage.init;

import android.app.Activity;

/**
 * Whether the page in front is the initialized main screen.
 */
public final class MainPageInitializer {

    private MainPageInitializer() {
    }

    public static boolean isInitialized(Activity activity) {
        return InitChecker.check(activity);
    }
}
