package com.ss.android.application.app.alert;

/**
 * When the app asks the server for alerts.
 */
public class AlertConfig {
    /** At most one check in this time. */
    public static final long CHECK_INTERVAL_MS = 30 * 60 * 1000L;
}
