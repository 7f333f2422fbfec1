package com.ss.android.application.app.settings;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Stored app values other modules read: the client clock offset against the server, and which
 * share list optimisation (0 none, 1 or 2) is in use.
 */
public class AppSettings extends MultiProcessSharedPrefModel {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Milliseconds to add to the device clock to get the server's.
     */
    public final LongValue clientTimeOffset = new LongValue("client_time_offset", 0L);
    public final IntValue shareOptimizeType = new IntValue("share_optimize_type", 0);

    private AppSettings() {
    }

    @Override
    protected String getPrefName() {
        return "app_settings";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
