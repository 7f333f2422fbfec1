package com.ss.android.application.app.mine.router;

import android.app.Activity;

/**
 * The Me tab's screens that modules register at start (LocalModuleInit gives the locale screen).
 */
public class MineRouter {

    /** The locale settings screen; null until its module is initialised. */
    public static Class<? extends Activity> localeSettingActivityClass;
}
