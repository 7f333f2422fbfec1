/*
 * Toggles the window's FLAG_FULLSCREEN, which hides the status bar while set; a null activity is
 * ignored.
 */
package com.ss.android.uilib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows or hides the status bar of an activity's window.
 */
public class SystemUiUtils {

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (activity == null) {
            return;
        }
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Status bar visibility is the inverse of full screen, so passing true clears the flag.
     */
    public static void setStatusBarVisible(Activity activity, boolean visible) {
        setFullscreen(activity, !visible);
    }
}
