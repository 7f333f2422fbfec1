/*
 * Fans out device config updates: the event log calls the single instance, which forwards
 * onDeviceConfigUpdated to each added listener in the order they were added.
 */
package com.jalnelin.sdk.util;

import com.ss.android.framework.statistic.AppLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The one config listener the event log holds; it hands each device config update to every listener added. */
public class AppLogListener implements AppLog.ConfigListener {

    private static final AppLogListener INSTANCE = new AppLogListener();

    /**
     * Copy-on-write, so listeners can be added or cleared while an update is being forwarded; the
     * loop walks a snapshot.
     */
    private final List<AppLog.ConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static AppLogListener getInstance() {
        return INSTANCE;
    }

    public void addAppLogConfigUpdateListener(AppLog.ConfigListener listener) {
        // Adding the instance itself is refused, since it would make onDeviceConfigUpdated call
        // itself without end.
        if (listener != null && listener != this && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAllAppLogConfigUpdateListeners() {
        listeners.clear();
    }

    @Override
    public void onDeviceConfigUpdated() {
        for (AppLog.ConfigListener listener : listeners) {
            listener.onDeviceConfigUpdated();
        }
    }
}
