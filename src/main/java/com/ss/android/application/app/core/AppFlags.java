package com.ss.android.application.app.core;

/**
 * Global switches.
 */
public class AppFlags {
    public static boolean jsonApiRefactor;

    public static boolean searchMainEnabled;
}
