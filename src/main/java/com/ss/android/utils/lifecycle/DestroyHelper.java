package com.ss.android.utils.lifecycle;

import android.app.Activity;

import com.ss.android.utils.app.ActivityRouter;

public class DestroyHelper {
    /** Lets go of what system services still hold of a destroyed activity. */
    public static void release(Activity activity) {
        ActivityRouter.onActivityDestroy(activity);
    }
}
