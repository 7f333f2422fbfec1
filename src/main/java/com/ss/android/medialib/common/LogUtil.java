/*
 * Forwards each message at debug, info, warning or error level straight to android.util.Log under
 * the given tag, with no filtering or formatting.
 */
package com.ss.android.medialib.common;

import android.util.Log;

/** Logging of the media engine glue, to logcat. */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
