package com.ss.android.common.util;

import android.content.Context;
import android.content.Intent;

import com.ss.android.utils.app.ActivityRouter;

public class LaunchIntentHelper {
    /** The launch intent of the package, or null. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return ActivityRouter.getLaunchIntent(context, packageName);
    }
}
