/*
 * Stores one signed-in flag in its own preference file, written on every login change.
 */
package com.ss.android.framework.setting;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Keeps whether a user is signed in, so that other processes can read it.
 */
public class LoginStateSetting extends MultiProcessSharedPrefModel {
    private static final LoginStateSetting instance = new LoginStateSetting();

    private final BooleanValue loggedIn = new BooleanValue("logged_in", false);

    public static LoginStateSetting getInstance() {
        return instance;
    }

    public void onLoginChanged(boolean login) {
        loggedIn.setValue(login);
    }

    public boolean isLoggedIn() {
        // getSync reads the file again instead of the value kept in memory, so a change written by
        // another process is seen; the result is false until a login change is stored.
        return loggedIn.getSync();
    }

    @Override
    protected String getPrefName() {
        return "login_state_setting";
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
