package com.ss.android.application.app.core.init;

/**
 * Time (System.currentTimeMillis) at which the application init began; set by AppInitializer.
 */
public class StartupTiming {
    public static volatile long startTime;
}
