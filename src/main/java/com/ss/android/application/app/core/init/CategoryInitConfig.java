package com.ss.android.application.app.core.init;

/**
 * Whether the main page's category strip shows every category or only the first six.
 */
public class CategoryInitConfig {

    private static volatile boolean fullListEnabled = true;

    public static boolean isFullListEnabled() {
        return fullListEnabled;
    }

    public static void setFullListEnabled(boolean enabled) {
        fullListEnabled = enabled;
    }
}
