package com.ss.android.application.app.core.init;

import android.content.Context;

import com.ss.android.framework.page.AbsApplication;

/**
 * The feed's last-read data ("sp_key_last_read" of "app_setting"), read ahead off the main thread
 * so that LastReadDataManager finds it in memory. Every write of the manager updates this copy too.
 */
public class LastReadPreloader {

    private static final LastReadPreloader INSTANCE = new LastReadPreloader();

    public volatile String lastReadData = "";
    private volatile boolean loaded;

    public static LastReadPreloader getInstance() {
        return INSTANCE;
    }

    public void preload() {
        if (loaded) {
            return;
        }
        Context context = AbsApplication.getInstance();
        if (context == null) {
            return;
        }
        String data = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                .getString("sp_key_last_read", "");
        synchronized (this) {
            if (!loaded) {
                lastReadData = data;
                loaded = true;
            }
        }
    }

    public synchronized void setLastReadData(String data) {
        lastReadData = data == null ? "" : data;
        loaded = true;
    }
}
