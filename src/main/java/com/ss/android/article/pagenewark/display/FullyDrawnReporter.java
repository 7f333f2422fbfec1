/*
 * Reports the activity as fully drawn on Android O and later, only while StartInitConfig allows
 * it; any exception thrown inside is swallowed.
 */
package com.ss.android.article.pagenewark.display;

import android.app.Activity;
import android.os.Build;

import com.ss.android.application.app.core.init.StartInitConfig;

public class FullyDrawnReporter {
    public static void reportFullyDrawnSafely(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (StartInitConfig.getInstance().canReportFullyDrawn) {
                    // The flag is cleared while reportFullyDrawn runs, so a nested call made
                    // during it is skipped, and it is set back to true afterwards.
                    StartInitConfig.getInstance().setCanReportFullyDrawn(false);
                    activity.reportFullyDrawn();
                    StartInitConfig.getInstance().setCanReportFullyDrawn(true);
                }
            } catch (Exception e) {
            }
        }
    }
}
