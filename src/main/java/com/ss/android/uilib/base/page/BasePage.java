package com.ss.android.uilib.base.page;

/**
 * A page of the app, which can start other pages.
 */
public interface BasePage extends PageLauncher {
}
