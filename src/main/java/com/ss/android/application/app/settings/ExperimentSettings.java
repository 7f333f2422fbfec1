/*
 * Copies the A/B version from the server-sent settings,
 * com.ss.android.application.app.core.AppSettings, into a stored string. Others read that string
 * through abVersion.
 */
package com.ss.android.application.app.settings;

import com.ss.android.application.app.core.AppSettings;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * The A/B experiment version the server put this client in.
 */
public class ExperimentSettings extends MultiProcessSharedPrefModel {

    private static final ExperimentSettings INSTANCE = new ExperimentSettings();

    public static ExperimentSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Empty until applySettings stores a version.
     */
    public final StringValue abVersion = new StringValue("ab_version", "");

    private ExperimentSettings() {
    }

    public void applySettings(AppSettings appSettings) {
        // A null object or a null mAbVersion keeps the last stored version. An empty string passes
        // the check and is stored, which reads the same as the default.
        if (appSettings != null && appSettings.mAbVersion != null) {
            abVersion.setValue(appSettings.mAbVersion);
        }
    }

    @Override
    protected String getPrefName() {
        return "experiment_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
