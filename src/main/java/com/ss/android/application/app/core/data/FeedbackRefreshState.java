package com.ss.android.application.app.core.data;

import android.content.Context;

/**
 * When the feedback list was last refreshed, and the id of the newest feedback it holds (the
 * cursor of the next refresh). Kept in the "app_setting" preferences.
 */
public class FeedbackRefreshState {

    public long lastRefreshTime;
    private long maxId;

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long maxId) {
        this.maxId = maxId;
    }

    public void load(Context context) {
        if (context == null) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        lastRefreshTime = prefs.getLong("feedback_last_refresh_time", 0L);
        maxId = prefs.getLong("feedback_max_id", 0L);
    }

    public void save(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit()
                .putLong("feedback_last_refresh_time", lastRefreshTime)
                .putLong("feedback_max_id", maxId)
                .apply();
    }
}
