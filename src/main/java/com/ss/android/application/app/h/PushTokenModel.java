package com.ss.android.application.app.h;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * The push module's stored state: {@link #isFirstSend} is whether the next token upload is the first one.
 */
public class PushTokenModel extends MultiProcessSharedPrefModel {
    private static final PushTokenModel instance = new PushTokenModel();

    public final BooleanValue isFirstSend = new BooleanValue("push_token_first_send", true);

    public static PushTokenModel getInstance() {
        return instance;
    }

    @Override
    protected String getPrefName() {
        return "push_token_setting";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
