package com.ss.android.application.app.core.config.feature;

/**
 * The Venus UI style switch as the subscription row reads it: under the Venus style the add
 * button leads the row, otherwise a "more" button ends it.
 */
public class EnableToggle {

    public static boolean isEnabled() {
        return AppFeatureCheck.isEnabled();
    }
}
