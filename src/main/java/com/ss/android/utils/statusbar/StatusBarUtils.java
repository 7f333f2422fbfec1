package com.ss.android.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * The status bar style: STYLE_LIGHT draws dark icons on a light bar, STYLE_DARK light icons on a
 * dark bar. The last style set is kept and applied again by apply().
 */
public class StatusBarUtils {
    public static final int STYLE_DARK = 0;
    public static final int STYLE_LIGHT = 1;

    private static int sStyle = STYLE_DARK;

    public static void setStyle(Activity activity, int style) {
        sStyle = style;
        apply(activity);
    }

    public static int getStyle() {
        return sStyle;
    }

    public static void apply(Activity activity) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (sStyle == STYLE_LIGHT) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Applies the style again to the activity behind the context, e.g. after a configuration change. */
    public static void refresh(Context context) {
        if (context instanceof Activity) {
            apply((Activity) context);
        }
    }
}
