package com.ss.android.application.app.browser;

/** The browser helper AppData creates. */
public class DefaultBrowserHelper implements BrowserHelper {
}
