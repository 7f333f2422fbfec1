package com.ss.android.framework.statistic;

/**
 * Statistic state shared by the events of one app session.
 */
public class StatisticUtils {
    private static volatile String sLaunchMethod;

    /** How the app was launched this session (for example "Click Icon"), or null if not known. */
    public static String getLaunchMethod() {
        return sLaunchMethod;
    }

    public static void setLaunchMethod(String launchMethod) {
        sLaunchMethod = launchMethod;
    }
}
