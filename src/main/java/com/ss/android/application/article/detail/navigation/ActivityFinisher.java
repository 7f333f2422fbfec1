/*
 * Finishes the given activity only when the related-page back-press setting reads exactly 1. Any
 * other value, or a null activity, leaves the activity open.
 */
package com.ss.android.application.article.detail.navigation;

import android.app.Activity;

import com.ss.android.application.app.settings.DisplaySettings;

public class ActivityFinisher {

    public static void finishActivityIfNeeded(Activity activity) {
        DisplaySettings displaySettings = DisplaySettings.getInstance();
        if (displaySettings.relatedPageBackPressOption.getValue().intValue() == 1
                && activity != null) {
            activity.finish();
        }
    }
}
