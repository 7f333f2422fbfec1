package com.jalnelin.sdk.status;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

/**
 * The push switch: the user's choice in the app ("notify_enabled", saved with the app settings)
 * and the system's notification setting. A push shows only when both allow it.
 */
public class PushNotifyStatusController {

    private static final String KEY_NOTIFY_ENABLED = "notify_enabled";
    private static final String STATUS_PREFS = "push_notify_status";
    private static final String KEY_LAST_STATUS = "last_status";

    private static volatile boolean sNotifyEnabled = true;
    private static volatile boolean sDirty;

    private PushNotifyStatusController() {
    }

    public static boolean getNotifyEnableVarValue() {
        return sNotifyEnabled;
    }

    public static void setNotifyEnableVarValue(boolean enabled) {
        sNotifyEnabled = enabled;
    }

    public static boolean isAppPushEnable() {
        return sNotifyEnabled;
    }

    public static boolean isSystemPushEnable(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isPushEnable(Context context) {
        return isAppPushEnable() && isSystemPushEnable(context);
    }

    /** The user turned the app's push switch; it is saved with the next settings save. */
    public static void notifyPushStatusChanged(boolean enabled) {
        if (sNotifyEnabled != enabled) {
            sNotifyEnabled = enabled;
            sDirty = true;
        }
    }

    public static void loadLocalData(SharedPreferences prefs) {
        sNotifyEnabled = prefs.getBoolean(KEY_NOTIFY_ENABLED, true);
    }

    public static void saveDataIntoLocal(SharedPreferences.Editor editor) {
        editor.putBoolean(KEY_NOTIFY_ENABLED, sNotifyEnabled);
        sDirty = false;
    }

    /** When the app saves its settings: a changed switch makes the push status be checked again. */
    public static void handleSaveData(Context context) {
        if (sDirty) {
            checkNotifyStatusState(context);
        }
    }

    /**
     * Records the status (app switch and system setting) whenever it differs from the last one
     * recorded; true when it changed.
     */
    public static boolean checkNotifyStatusState(Context context) {
        if (context == null) {
            return false;
        }
        String status = (isAppPushEnable() ? "1" : "0") + (isSystemPushEnable(context) ? "1" : "0");
        SharedPreferences prefs = context.getSharedPreferences(STATUS_PREFS, Context.MODE_PRIVATE);
        if (status.equals(prefs.getString(KEY_LAST_STATUS, null))) {
            return false;
        }
        prefs.edit().putString(KEY_LAST_STATUS, status).apply();
        return true;
    }
}
