package com.ss.android.application.app.nativeprofile.init;

import android.app.Activity;

/**
 * The profile screen, registered at start by NativeProfileModuleInit.
 */
public class NativeProfileInit {

    public static Class<? extends Activity> profileActivityClass;
}
