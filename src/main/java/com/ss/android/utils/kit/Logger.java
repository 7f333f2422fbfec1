/*
 * Filters log calls by one static level before passing them to android.util.Log: each v/d/i/w/e
 * pair compares sLevel with its own priority, and the many named aliases only forward to those
 * five. The level is shared by all callers in the process, and UtilsInitializer sets it to DEBUG
 * for debuggable apps.
 */
package com.ss.android.utils.kit;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log. Messages below the current level are dropped;
 * the level starts at INFO, and debug builds lower it (setLogLevel(Log.VERBOSE)).
 */
public class Logger {
    /**
     * Android priorities rise from VERBOSE (2) to ERROR (6), so a message passes when its priority
     * is at least sLevel; at the INFO default, d() and v() print nothing while i(), w() and e()
     * do.
     */
    private static int sLevel = Log.INFO;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static int getLogLevel() {
        return sLevel;
    }

    /** True when debug messages are logged. */
    public static boolean isDebug() {
        return sLevel <= Log.DEBUG;
    }

    /**
     * isDebugEnabled, isDebugMode and isEnabled give the same answer as isDebug and change
     * together with the level.
     */
    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a message string is always
        // passed on.
        if (sLevel <= Log.VERBOSE) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Throwable t) {
        if (sLevel <= Log.VERBOSE) Log.v(tag, String.valueOf(msg), t);
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        if (sLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        if (sLevel <= Log.INFO) Log.i(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        if (sLevel <= Log.WARN) Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg), t);
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    /**
     * log() and logDebug() forward at DEBUG, not INFO, so they are dropped at the default level.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * exception() logs at ERROR with the stack trace, passing the same level check as e().
     */
    public static void exception(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /** Logs a caught throwable with its stack trace when debugging. */
    public static void logException(Throwable t) {
        // Unlike the other methods it checks isDebug, so it logs at WARN, under the fixed tag
        // "Logger", only when the level is DEBUG or lower.
        if (isDebug() && t != null) {
            Log.w("Logger", t.getMessage(), t);
        }
    }
}
