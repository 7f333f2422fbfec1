package com.ss.android.application.app.core.data;

import android.content.Context;

/**
 * When the notification badge was last fetched. load keeps the later of the stored time and the
 * one in memory and stores it, so the interval holds across launches.
 */
public class BadgeFetchRecord {

    public long lastFetchTime;

    public void load(Context context) {
        if (context == null) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        lastFetchTime = Math.max(lastFetchTime, prefs.getLong("badge_last_fetch_time", 0L));
        prefs.edit().putLong("badge_last_fetch_time", lastFetchTime).apply();
    }
}
