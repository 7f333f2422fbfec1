package com.ss.android.application.app.backpress;

/**
 * A page part that may consume the back key.
 */
public interface BackPressedHandler {
    /**
     * @return true when the back press was handled here
     */
    boolean onBackPressed();
}
