package com.ss.android.application.app.core.init;

/**
 * True from process start until the first feed is shown on the main screen.
 */
public class StartupState {
    public static volatile boolean coldStart = true;
}
