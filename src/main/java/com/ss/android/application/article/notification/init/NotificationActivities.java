package com.ss.android.application.article.notification.init;

import android.app.Activity;

/**
 * The notification module's hand-offs, filled by NotificationModuleInit: its screens and its
 * service.
 */
public class NotificationActivities {
    /** The notification (message) list. */
    public static Class<? extends Activity> messageActivity;
    /** The list of users behind one notification (its follow list). */
    public static Class<? extends Activity> notificationDetailActivity;
    public static NotificationModuleService service;

    public static NotificationModuleService getService() {
        return service;
    }
}
