package com.ss.android.application.app.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.utils.app.ActivityRouter;

import org.json.JSONObject;

/**
 * The app's side of a push message: the tap on a notification that the push service posted
 * itself opens the message's "open_url" (else the app), marked as coming from a notification.
 */
public class MessageHandler {

    /** How the message being reported arrived. */
    public static class PushState {
        public boolean mFromLocalPull;
        public boolean mFromDelayShow;
    }

    /**
     * @param data the message as the push service holds it (JSON)
     * @param fromLocalPull whether the message was pulled by the app rather than pushed
     */
    public static void handleNotificationClick(Context context, String data, int openFlag, String appLog,
            boolean fromLocalPull) {
        if (context == null) {
            return;
        }
        String openUrl = null;
        try {
            openUrl = new JSONObject(data).optString("open_url", null);
        } catch (Exception e) {
            // no message: the app opens
        }
        Bundle extras = new Bundle();
        extras.putBoolean("from_notification", true);
        extras.putInt("msg_from", 1);
        extras.putBoolean("message_is_local_pull", fromLocalPull);
        if (!TextUtils.isEmpty(openUrl)) {
            extras.putString("message_open_url", openUrl);
            if (AdsAppBaseActivity.openUrl(context, openUrl, extras)) {
                return;
            }
        }
        Intent launch = ActivityRouter.getLaunchIntent(context, context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.putExtras(extras);
            context.startActivity(launch);
        }
    }
}
