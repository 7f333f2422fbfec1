package com.ss.android.application.app.core.host;

/**
 * The main screen, as it registers itself with AppData (AppData.setMainPageHost); the app data
 * reaches it as a MainPageActivity.
 */
public interface MainPageHost {
}
