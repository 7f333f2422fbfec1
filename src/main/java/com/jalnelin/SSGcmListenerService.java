/*
 * Receives Firebase Cloud Messaging messages and forwards any non-empty "message" payload to a
 * service by starting an explicit intent. onMessageReceived pulls the payload from the message's
 * data map and delegates to handleMessageReceived. Other callers can also use
 * handleMessageReceived directly, with isLocalPull carried along as an intent extra.
 */
package com.jalnelin;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ss.android.b.a.a.PushTrace;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.Map;

public class SSGcmListenerService extends FirebaseMessagingService {
    public static final String TAG = "SSGcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.a();
        Map<String, String> data = remoteMessage.b();
        try {
            // Exceptions from extracting or forwarding the payload are swallowed, so none escapes
            // the messaging callback.
            handleMessageReceived(this, data.get("message"), false);
        } catch (Exception e) {

        }


    }


    public static void handleMessageReceived(Context context, String data, boolean isLocalPull) {
        if (context == null) {
            return;
        }
        // A null or empty payload is only logged and starts nothing.
        if (StringUtils.isEmpty(data)) {
            /* no notification data, do nothing now */
            Logger.i(TAG, "Message is empty");
        } else {
            Logger.i(TAG, "Message not empty.");
            // Action type 2 and push type "GCM" are fixed extras, and setPackage limits the intent
            // to one package so startService resolves only within it.
            Intent msgIntent = new Intent("com.ss.android.message");
            msgIntent.putExtra("message_action_type", 2);
            msgIntent.putExtra("message_data", data);
            msgIntent.putExtra("message_push_type", "GCM");
            msgIntent.putExtra("message_is_local_pull", isLocalPull);
            msgIntent.setPackage("com.ss.android.article.topbuzzvideo.en");
            PushTrace.trace(context, "sendMessageBroadcast");
            context.startService(msgIntent);
        }

    }
}
