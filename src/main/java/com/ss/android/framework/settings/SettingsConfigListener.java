package com.ss.android.framework.settings;

import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.tracker.EventTracker;

/**
 * Told when the device config of the event log changes; refreshes what event tracking reads from
 * it.
 */
public enum SettingsConfigListener implements AppLog.ConfigListener {
    INSTANCE;

    @Override
    public void onDeviceConfigUpdated() {
        EventTracker.refresh("device_config_updated");
    }
}
