package com.ss.android.lockscreen.utils;

import android.util.Log;

import com.ss.android.lockscreen.LockScreenManager;
import com.ss.android.lockscreen.LockScreenSdk;

/**
 * Log output of the lock screen. Errors are always written; debug lines only while the host
 * reports a debug build.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        LockScreenSdk.HostCallbacks callbacks = LockScreenManager.getInstance().getHostCallbacks();
        if (callbacks != null && callbacks.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
