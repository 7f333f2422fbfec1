package com.ss.android.application.app.h;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * The push module's stored state: {@link #c} is whether the next token upload is the first one.
 */
public class a_2 extends MultiProcessSharedPrefModel {
    private static final a_2 instance = new a_2();

    public final BooleanValue c = new BooleanValue("push_token_first_send", true);

    public static a_2 a() {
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
