// Stands in for the maker's push SDK (com.ss.android.message): the service that the app's push listener starts with
// a message (action "com.ss.android.message", extra message_data); it hands the message to the handlers the app
// registered with MessageAppManager.
package com.ss.android.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.pushmanager.client.MessageAppManager;

public class PushMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent == null ? null : intent.getStringExtra("message_data");
        if (data != null) {
            MessageAppManager.inst().onMessage(this, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
