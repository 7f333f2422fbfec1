package com.ss.android.application.app.debug;

/**
 * Debug switches that turn off the push message filters.
 */
public interface DebugFilters {

    boolean isDisablePushFilter();

    boolean isDisableMultiReachFilter();
}
