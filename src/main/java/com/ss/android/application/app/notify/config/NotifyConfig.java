/*
 * Keeps notification settings in the multi-process preference file "notify_config", behind a
 * lazily created singleton.
 */
package com.ss.android.application.app.notify.config;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/** Stored notification settings: notifyLimit, the most of the app's notifications shown at once. */
public class NotifyConfig extends MultiProcessSharedPrefModel {

    private static volatile NotifyConfig instance;

    /**
     * Falls back to 5 when the key was never stored.
     */
    public final IntValue notifyLimit = new IntValue("notify_limit", 5);

    public static NotifyConfig getInstance() {
        if (instance == null) {
            synchronized (NotifyConfig.class) {
                if (instance == null) {
                    instance = new NotifyConfig();
                }
            }
        }
        return instance;
    }

    private NotifyConfig() {
    }

    @Override
    protected String getPrefName() {
        return "notify_config";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 with an empty onMigrate means stored values are read as they are, with no
        // conversion step.
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
