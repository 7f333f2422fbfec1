package com.ss.android.framework.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks on the page behind a context.
 */
public class PageUtils {

    /**
     * False for a null context, or one whose activity is finishing or destroyed. A context with no
     * activity behind it counts as alive.
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
