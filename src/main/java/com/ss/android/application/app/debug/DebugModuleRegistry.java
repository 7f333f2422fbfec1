package com.ss.android.application.app.debug;

import android.app.Activity;

/**
 * Where the debug module publishes its screen and its push filter switches once initialized.
 */
public final class DebugModuleRegistry {

    public static Class<? extends Activity> debugActivityClass = DebugActivity.class;
    /**
     * The screen the Me tab's debug entry opens.
     */
    public static Class<? extends Activity> activity = DebugActivity.class;
    public static DebugFilters debugFilters;

    private DebugModuleRegistry() {
    }
}
