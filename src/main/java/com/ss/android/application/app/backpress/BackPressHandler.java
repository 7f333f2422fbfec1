package com.ss.android.application.app.backpress;

/**
 * A page that may consume the back key (the profile page's name for BackPressedHandler).
 */
public interface BackPressHandler extends BackPressedHandler {
}
