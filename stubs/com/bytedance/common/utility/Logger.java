// Stands in for the maker's logging utility (com.bytedance.common.utility.Logger): writes to android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static int level = Log.WARN;

    public static void setLogLevel(int l) {
        level = l;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static boolean isDebug() {
        return debug();
    }

    public static boolean isDebugMode() {
        return debug();
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void b(String msg) {
        d("Logger", msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
