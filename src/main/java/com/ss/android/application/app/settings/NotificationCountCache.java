package com.ss.android.application.app.settings;

import com.ss.android.application.article.notification.NotificationCounts;

/**
 * The notification counts the Me tab tip last showed, so the next update shows only what changed.
 * Kept for the life of the process.
 */
public class NotificationCountCache {

    private static final NotificationCountCache INSTANCE = new NotificationCountCache();

    private NotificationCounts lastCounts;

    public static NotificationCountCache getInstance() {
        return INSTANCE;
    }

    public synchronized NotificationCounts getLastCounts() {
        return lastCounts;
    }

    public synchronized void setLastCounts(NotificationCounts counts) {
        lastCounts = counts;
    }
}
