package com.ss.android.application.app.browser;

/**
 * What AppData hands out as the app's browser helper (createBrowserHelper). No page asks it for
 * anything yet.
 */
public interface BrowserHelper {
}
