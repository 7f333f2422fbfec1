package com.ss.android.utils.memory;

import android.app.Activity;
import android.content.Context;

import com.ss.android.utils.app.ActivityRouter;

public class MemoryUtils {
    /** Lets go of what system services still hold of a destroyed activity. */
    public static void releaseActivity(Activity activity) {
        ActivityRouter.onActivityDestroy(activity);
    }

    /** The same for a context that is an activity; other contexts need nothing. */
    public static void releaseContext(Context context) {
        if (context instanceof Activity) {
            releaseActivity((Activity) context);
        }
    }
}
