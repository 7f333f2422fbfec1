package com.ss.android.application.module;

import com.ss.android.application.app.core.AppSettings;

/**
 * The latest server settings, for the feature modules that read their switches from them.
 */
public class ModuleSettings {

    private static final ModuleSettings INSTANCE = new ModuleSettings();

    private volatile AppSettings settings;

    public static ModuleSettings getInstance() {
        return INSTANCE;
    }

    public void applySettings(AppSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    /**
     * The settings last applied, or null before the first settings arrived.
     */
    public AppSettings getSettings() {
        return settings;
    }
}
