/*
 * Gives the height of the activity's default display in pixels, or 0 when the activity is null.
 */
package com.ss.android.application.app.mine.tpoints.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Display.getHeight is deprecated, and this annotation silences the warning for it.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        return ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
}
