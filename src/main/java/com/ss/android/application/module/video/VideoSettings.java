/*
 * Holds one preload flag that is read from a private preferences file when the singleton is first
 * created, defaulting to false. applySettings overwrites the flag when the server settings carry
 * the switch and writes it back, so the next process start reads the new value. The field is
 * volatile, so readers on other threads see an update without locking.
 */
package com.ss.android.application.module.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.page.AbsApplication;

/**
 * Video switches from the server settings. Preloading of feed and detail videos follows the
 * server's video cache switch ("video_cache_switch"), kept across runs.
 */
public class VideoSettings {

    private static final String PREFS = "video_settings";
    private static final String KEY_PRELOAD = "preload_enabled";
    private static VideoSettings instance;

    private volatile boolean preloadEnabled;

    private VideoSettings(Context context) {
        // With no application context, nothing is read and the flag stays false.
        if (context != null) {
            preloadEnabled = prefs(context).getBoolean(KEY_PRELOAD, false);
        }
    }

    public static synchronized VideoSettings getInstance() {
        if (instance == null) {
            instance = new VideoSettings(AbsApplication.getInstance());
        }
        return instance;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void applySettings(AppSettings settings) {
        // A missing switch (a null Boolean) keeps the current value rather than turning preloading
        // off.
        if (settings == null || settings.videoCacheOn == null) {
            return;
        }
        preloadEnabled = settings.videoCacheOn;
        Context context = AbsApplication.getInstance();
        if (context != null) {
            // apply writes in the background, but the field is already set, so isPreloadEnabled
            // reflects the change at once.
            prefs(context).edit().putBoolean(KEY_PRELOAD, preloadEnabled).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
