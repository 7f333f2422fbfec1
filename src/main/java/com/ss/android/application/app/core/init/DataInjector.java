package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AppData;

/**
 * Fills AppData from the saved start config, and keeps the values that the config only learns from
 * AppData.
 */
public class DataInjector {

    private static final DataInjector INSTANCE = new DataInjector();

    private AppData appData;

    public static DataInjector getInstance() {
        return INSTANCE;
    }

    public void inject(AppData appData) {
        this.appData = appData;
        StartInitConfig.getInstance().applyToConfig(appData);
    }

    /**
     * The shortcut flag is written by itself, once AppData has shown the shortcuts.
     */
    public void save() {
        if (appData != null && appData.appShortcutShowed) {
            StartInitConfig.getInstance().markShortcutShown();
        }
    }
}
