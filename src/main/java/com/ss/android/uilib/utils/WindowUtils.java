package com.ss.android.uilib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of pages that show web or animated content with an input: hardware acceleration
 * on, and the window resized (not covered) by the soft keyboard.
 */
public class WindowUtils {

    public static void setupWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setup(Activity activity) {
        setupWindow(activity);
    }
}
