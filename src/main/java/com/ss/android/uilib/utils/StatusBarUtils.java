package com.ss.android.uilib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, icon shade and translucency of an activity's window.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return ViewUtils.getStatusBarHeight(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark icons, for a light status bar. */
    public static void setDarkStatusIcons(Activity activity) {
        setLightStatusFlag(activity, true);
    }

    /** Light icons, for a dark status bar. */
    public static void setLightStatusIcons(Activity activity) {
        setLightStatusFlag(activity, false);
    }

    /** Marks the status bar as light, so its icons turn dark. */
    public static void setLightStatusBar(Activity activity) {
        setLightStatusFlag(activity, true);
    }

    /** A white status bar with dark icons, the pages' usual look. */
    public static void setupStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        setLightStatusBar(activity);
    }

    /** Lets the content draw under a see-through status bar, or ends that. */
    public static void setTranslucentStatusBar(Activity activity, boolean translucent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void setLightStatusFlag(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
