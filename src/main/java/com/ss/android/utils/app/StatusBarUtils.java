package com.ss.android.utils.app;

import android.app.Activity;
import android.content.Context;

/** Re-applies the app's status bar style, e.g. after a configuration change. */
public class StatusBarUtils {
    public static void refresh(Context context) {
        if (context instanceof Activity) {
            com.ss.android.utils.statusbar.StatusBarUtils.apply((Activity) context);
        }
    }
}
