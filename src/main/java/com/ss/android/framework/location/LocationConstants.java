package com.ss.android.framework.location;

/**
 * Limits of location tracking.
 */
public class LocationConstants {
    /** No new fix is asked for within this time of the last one: 10 minutes, in ms. */
    public static final long MIN_FIX_INTERVAL = 10 * 60 * 1000L;
}
