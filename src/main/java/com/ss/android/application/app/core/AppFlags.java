package com.ss.android.application.app.core;

/**
 * Global switches.
 */
public class AppFlags {
    public static boolean jsonApiRefactor;

    public static boolean searchMainEnabled;

    /** The process ends after the exit cleanup. */
    public static boolean killProcessOnExit = true;

    /** One back press on the main screen exits (otherwise a second press within 2 s is needed). */
    public static boolean exitOnBackPressed;
}
