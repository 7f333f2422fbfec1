package com.ss.android.application.app.notify.record;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records of shown and opened notifications for this process: when one was last shown, and the
 * message groups whose notification was opened.
 */
public class NotifyStats {

    private static final NotifyStats INSTANCE = new NotifyStats();

    public volatile long lastShowTime;
    private final Set<Long> receivedGroupIds = new LinkedHashSet<>();

    public static NotifyStats getInstance() {
        return INSTANCE;
    }

    public synchronized void markReceived(long messageGroupId) {
        receivedGroupIds.add(messageGroupId);
    }
}
