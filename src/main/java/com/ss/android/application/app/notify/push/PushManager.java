package com.ss.android.application.app.notify.push;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * The push state kept across runs: whether the push token is sent to the server, and the message
 * whose window show was last reported.
 */
public class PushManager extends MultiProcessSharedPrefModel {

    private static volatile PushManager sInstance;

    public final BooleanPref mEnableSendToken = new BooleanPref("enable_send_token", false);
    public final IntPref lastWindowMessageId = new IntPref("last_window_message_id", 0);

    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    private PushManager() {
    }

    @Override
    protected String getPrefName() {
        return "push_manager";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
