package com.ss.android.application.app.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;

/**
 * The system notification manager of the running app, for the notify code that posts and cancels
 * without a context at hand.
 */
public class NotificationManagerProvider {
    private static final NotificationManagerProvider INSTANCE = new NotificationManagerProvider();

    public static NotificationManagerProvider getInstance() {
        return INSTANCE;
    }

    /** Null while no application is running. */
    public NotificationManager getManager() {
        Context context = BaseApplication.getInst();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
