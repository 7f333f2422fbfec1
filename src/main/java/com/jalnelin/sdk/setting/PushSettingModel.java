/*
 * Holds three push flags as boolean properties of a shared-preference model stored under
 * "push_setting_model", reached through one lazily created instance. Local push and the GCM
 * heartbeat default to on, the client time fix to off.
 */
package com.jalnelin.sdk.setting;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/** The push settings the server sends, kept across runs. */
public class PushSettingModel extends MultiProcessSharedPrefModel {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile PushSettingModel sInstance;

    public final BooleanProperty mEnableClientTimeFix = new BooleanProperty("enable_client_time_fix", false);
    public final BooleanProperty mEnableSendGcmHeartBeat = new BooleanProperty("push_enable_send_gcm_heart_beat", true);
    public final BooleanProperty mEnableLocalPush = new BooleanProperty("enable_local_push", true);

    public static PushSettingModel getInstance() {
        if (sInstance == null) {
            synchronized (PushSettingModel.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (sInstance == null) {
                    sInstance = new PushSettingModel();
                }
            }
        }
        return sInstance;
    }

    private PushSettingModel() {
    }

    @Override
    protected String getPrefName() {
        return "push_setting_model";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
