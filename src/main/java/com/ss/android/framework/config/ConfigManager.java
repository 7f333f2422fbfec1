package com.ss.android.framework.config;

import android.app.Activity;

/**
 * One app-wide listener that applies config to the main page when it is created.
 */
public class ConfigManager {

    public interface ConfigListener {
        void apply(Activity activity);
    }

    private static volatile ConfigListener listener;

    public static void set(ConfigListener l) {
        listener = l;
    }

    public static ConfigListener get() {
        return listener;
    }
}
