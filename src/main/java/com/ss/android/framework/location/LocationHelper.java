package com.ss.android.framework.location;

import android.content.Context;

/**
 * The app's location tracking as the main page sees it.
 */
public class LocationHelper {
    private static volatile LocationHelper instance;
    private final Context context;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    /** Stops tracking, e.g. when the main page goes away. */
    public void release() {
        LocationTracker.getInstance(context).stop();
    }
}
