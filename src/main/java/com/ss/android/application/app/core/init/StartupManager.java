package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;

/**
 * The fast start config (StartInitConfig) as AppData uses it. Once the config has been saved, it
 * is enabled: AppData then takes the covered values from it (DataInjector) instead of reading its
 * own preferences.
 */
public class StartupManager {

    private static final StartupManager INSTANCE = new StartupManager();

    private AppData appData;

    public static StartupManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return StartInitConfig.getInstance().isConfigSaved();
    }

    public void attach(AppData appData) {
        this.appData = appData;
    }

    public AppData getAppData() {
        return appData;
    }

    /**
     * Writes AppData's current values into the start config.
     */
    public void save() {
        StartInitConfig.getInstance().saveConfig();
    }

    /**
     * Keeps the display settings (ui style, font) that the next start needs before AppData loads.
     */
    public void applySettings(AppSettings settings) {
        if (settings != null) {
            StartInitConfig.getInstance().saveDisplaySettings(settings);
        }
    }

    /**
     * A new app version starts: the config records it and restarts the version's counters.
     */
    public void onVersionUpgrade() {
        StartInitConfig.getInstance().recordCurrentVersion();
    }
}
