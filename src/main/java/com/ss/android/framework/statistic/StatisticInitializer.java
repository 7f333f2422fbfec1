package com.ss.android.framework.statistic;

import android.content.Context;

/**
 * Sets up statistics in a process that did not start through the application, such as a job
 * service.
 */
public class StatisticInitializer {
    public static void init(Context context) {
        AppLog.init(context);
        StatisticConfig.init();
    }
}
