/*
 * Posts and removes one ongoing notification under a fixed id, so show replaces rather than stacks
 * and dismiss cancels just that one. A lazily created singleton holds the application context.
 * Each call looks up the notification manager again and returns quietly when there is none.
 */
package com.ss.android.application.app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ss.android.article.pagenewark.R;

/**
 * The ongoing notification the user can switch on in the settings: it stays in the shade and
 * opens the app when tapped.
 */
public class PermanentNotificationManager {

    private static final int NOTIFICATION_ID = 0x7e01;
    private static final String CHANNEL_ID = "permanent";
    private static volatile PermanentNotificationManager instance;

    private final Context context;

    /**
     * Double-checked locking over the volatile field. Keeping the application context means the
     * singleton holds no activity, and the context passed in later calls is ignored.
     */
    public static PermanentNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermanentNotificationManager.class) {
                if (instance == null) {
                    instance = new PermanentNotificationManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PermanentNotificationManager(Context context) {
        this.context = context;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the ongoing notification quiet. Creating a channel that already
            // exists is allowed, so show can run repeatedly.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_notify_title), NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setOngoing stops the user from swiping it away, and autoCancel false keeps it after a
        // tap opens the app.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.status_icon)
                .setContentTitle(context.getString(R.string.app_notify_title))
                .setOngoing(true)
                .setAutoCancel(false);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void dismiss() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
