package com.ss.android.framework;

import android.app.Application;

import com.ss.android.framework.statistic.AppLog;

/**
 * The app's identity as the start-up sets it: the application, the install channel and the
 * version code.
 */
public class AppConfig {
    public static volatile Application application;
    public static volatile String channel;
    public static volatile int versionCode;

    /** The app id the servers know this app by. */
    public static int getAppId() {
        return AppLog.getAppId();
    }
}
