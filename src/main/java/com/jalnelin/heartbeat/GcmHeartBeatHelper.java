package com.jalnelin.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.jalnelin.sdk.setting.PushSettingModel;

/**
 * Asks the device's Google services to send their heartbeat, which keeps the push connection of
 * a long-idle device alive. The server can switch it off.
 */
public class GcmHeartBeatHelper {

    static final String[] HEARTBEAT_ACTIONS = {
            "com.google.android.intent.action.GTALK_HEARTBEAT",
            "com.google.android.intent.action.MCS_HEARTBEAT"
    };

    private GcmHeartBeatHelper() {
    }

    /** True when the heartbeat was asked for. */
    public static boolean sendGcmHeartBeat(Context context) {
        if (context == null || !PushSettingModel.getInstance().mEnableSendGcmHeartBeat.getValue()) {
            return false;
        }
        try {
            for (String action : HEARTBEAT_ACTIONS) {
                context.sendBroadcast(new Intent(action));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
