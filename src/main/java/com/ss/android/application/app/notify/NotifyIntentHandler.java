/*
 * Turns a URI's query into a posted notification, with parse and showAlarm sharing state through
 * the instance fields. parse must run first, and a false result means there is nothing worth
 * showing. showAlarm picks a channel by the alarm flag and creates it on Android O and later. It
 * points the tap at open_url inside this package, or at the launch intent, and posts under id.
 * showNotify is showAlarm with the context's own notification manager.
 */
package com.ss.android.application.app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ss.android.article.pagenewark.R;

/**
 * Shows the notification an "appscheme://app.example/alarm/..." or ".../notify/..." intent asks
 * for. Its query holds "title", "text", an optional "id" and an optional "open_url" that a tap
 * opens (else the app starts).
 */
public class NotifyIntentHandler {

    private static final String CHANNEL_ALARM = "alarm";
    private static final String CHANNEL_NOTIFY = "notify";

    private String title;
    private String text;
    private String openUrl;
    private int id;
    private boolean alarm;

    /** Reads the intent; false when it has no title or text to show. */
    public boolean parse(Intent intent, boolean alarm) {
        Uri data = intent == null ? null : intent.getData();
        // Opaque URIs have no readable query, and getQueryParameter throws on them, so they are
        // refused here.
        if (data == null || data.isOpaque()) {
            return false;
        }
        this.alarm = alarm;
        title = data.getQueryParameter("title");
        text = data.getQueryParameter("text");
        openUrl = data.getQueryParameter("open_url");
        try {
            // A missing or non-numeric id makes parseInt throw NumberFormatException, null
            // included. The id then falls back to a hash of title plus text, so the same pair
            // replaces its earlier notification.
            id = Integer.parseInt(data.getQueryParameter("id"));
        } catch (NumberFormatException e) {
            id = (title + text).hashCode();
        }
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(text);
    }

    public void showAlarm(Context context, NotificationManager manager) {
        if (context == null || manager == null) {
            return;
        }
        String channel = alarm ? CHANNEL_ALARM : CHANNEL_NOTIFY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel,
                    context.getString(R.string.app_notify_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = TextUtils.isEmpty(openUrl)
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)).setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.status_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (open != null) {
            // Using the id as the request code gives distinct notifications distinct pending
            // intents, and FLAG_UPDATE_CURRENT refreshes the intent of a reposted one.
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    public void showNotify(Context context) {
        if (context != null) {
            showAlarm(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        }
    }
}
