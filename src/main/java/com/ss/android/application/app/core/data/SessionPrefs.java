package com.ss.android.application.app.core.data;

/**
 * AppData values of the user's session.
 */
public class SessionPrefs extends PrefGroup {
    @Override
    protected String getPrefName() {
        return "app_session_prefs";
    }
}
