/*
 * Keeps one stored boolean under "refresh_settings". Nothing in this class sets it, so only
 * callers of forceRefresh change it.
 */
package com.ss.android.application.app.settings;


import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Refresh settings: whether the next video list must refresh from the network.
 */
public class RefreshSettings extends MultiProcessSharedPrefModel {

    private static final RefreshSettings INSTANCE = new RefreshSettings();

    public static RefreshSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Reads false until some caller stores true, so no network refresh is forced before then.
     */
    public final BooleanValue forceRefresh = new BooleanValue("force_refresh", false);

    private RefreshSettings() {
    }

    @Override
    protected String getPrefName() {
        return "refresh_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
