package com.ss.android.application.article.share;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.ss.android.framework.AppContextHolder;

/**
 * The "more" entry of the share panel, which opens the system share chooser.
 */
public class MoreShareHelper {

    /** Offered when some app on the device takes shared text. */
    public static boolean isAvailable() {
        if (AppContextHolder.context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = AppContextHolder.context.getPackageManager();
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }
}
