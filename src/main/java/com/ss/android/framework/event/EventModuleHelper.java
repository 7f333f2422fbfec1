package com.ss.android.framework.event;

import com.ss.android.framework.statistic.StatisticConfig;

/**
 * State of the event module that event building checks, e.g. whether to check values strictly.
 */
public class EventModuleHelper {
    private static final EventModuleHelper INSTANCE = new EventModuleHelper();

    public static EventModuleHelper inst() {
        return INSTANCE;
    }

    /** True in debug builds, where wrongly typed event values are reported. */
    public boolean isDebug() {
        return StatisticConfig.isDebugEnabled();
    }
}
