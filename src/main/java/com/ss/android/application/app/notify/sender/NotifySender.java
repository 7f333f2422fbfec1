/*
 * Posts one high-priority, auto-cancelling notification in the push channel using
 * BaseApplication's context, and returns true once it is handed to NotifyUtils. Tapping it starts
 * the given intent as an activity.
 */
package com.ss.android.application.app.notify.sender;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.channel.NotifyChannel;
import com.ss.android.application.app.notify.util.NotifyUtils;

/**
 * Posts an alert: a heads-up notification in the push channel whose tap starts the given intent.
 */
public class NotifySender {

    /** False when there is no app or nothing to show. */
    public static boolean send(String title, String text, Intent intent) {
        Context context = BaseApplication.getInst();
        if (context == null || intent == null) {
            return false;
        }
        // The id is also the PendingIntent request code. A null title or text reads as "null", so
        // (null, "hi") hashes "nullhi". The same title and text give the same id, so a repeat
        // replaces the earlier notification and FLAG_UPDATE_CURRENT swaps in the new intent's
        // extras.
        int id = (String.valueOf(title) + text).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                NotifyChannel.ChannelSelector.resolveChannelId(null))
                .setSmallIcon(com.ss.android.push.R.drawable.status_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotifyUtils.showNotification(id, builder.build());
        return true;
    }
}
