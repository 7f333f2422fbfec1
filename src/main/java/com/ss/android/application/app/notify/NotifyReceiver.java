package com.ss.android.application.app.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.application.app.notify.stats.PushStatsReporter;

/**
 * Receives what happens to a posted push notification: its dismissal is reported with the message
 * fields the intent carries.
 */
public class NotifyReceiver extends Service {

    public static final String ACTION_DELETE = "com.ss.android.application.app.notify.DELETE";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DELETE.equals(intent.getAction())) {
            PushStatsReporter.reportDeleted(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
