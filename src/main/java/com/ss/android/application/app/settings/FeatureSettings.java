/*
 * Copies defaultShowVideoTab from the server-sent settings,
 * com.ss.android.application.app.core.AppSettings, into a stored int. The last value is kept when
 * the server sends none.
 */
package com.ss.android.application.app.settings;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Features the server turns on for this client: whether the video tab shows by default.
 */
public class FeatureSettings extends MultiProcessSharedPrefModel {

    private static final FeatureSettings INSTANCE = new FeatureSettings();

    public static FeatureSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Reads 0 until applySettings stores a server value.
     */
    public final IntValue defaultShowVideoTab = new IntValue("default_show_video_tab", 0);

    private FeatureSettings() {
    }

    public void applySettings(AppSettings appSettings) {
        // The response field is compared with null, so a missing value leaves the stored number
        // unchanged. Any non-null number replaces it, 0 included.
        if (appSettings != null && appSettings.defaultShowVideoTab != null) {
            defaultShowVideoTab.setValue(appSettings.defaultShowVideoTab);
        }
    }

    @Override
    protected String getPrefName() {
        return "feature_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
