package com.ss.android.uilib.base;

/**
 * Switches of the UI library's features.
 */
public class UiFeatures {
    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
