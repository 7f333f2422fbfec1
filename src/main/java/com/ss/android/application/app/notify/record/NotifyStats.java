package com.ss.android.application.app.notify.record;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records of shown and opened notifications for this process: when one was last shown, and the
 * message groups whose notification was opened; and, kept across runs, when the screen last came on.
 */
public class NotifyStats extends MultiProcessSharedPrefModel {

    private static final NotifyStats INSTANCE = new NotifyStats();

    public volatile long lastShowTime;
    public final LongPref screenOnTime = new LongPref("screen_on_time", 0L);
    private final Set<Long> receivedGroupIds = new LinkedHashSet<>();

    public static NotifyStats getInstance() {
        return INSTANCE;
    }

    public synchronized void markReceived(long messageGroupId) {
        receivedGroupIds.add(messageGroupId);
    }

    @Override
    protected String getPrefName() {
        return "notify_stats";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
