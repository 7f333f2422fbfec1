package com.ss.android.uilib.utils;

import android.app.Activity;

/**
 * Puts an activity's window in or out of full screen.
 */
public class FullscreenUtils {

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        SystemUiUtils.setFullscreen(activity, fullscreen);
    }
}
