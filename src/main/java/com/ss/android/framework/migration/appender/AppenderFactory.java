/*
 * Chooses the IdAppender on each call from StatisticConfig.isBabeEnabled(): BabeIdAppender when
 * enabled, otherwise DefaultIdAppender.
 */
package com.ss.android.framework.migration.appender;

import com.ss.android.framework.statistic.StatisticConfig;

public class AppenderFactory {

    IdAppender createAppender() {
        if (StatisticConfig.isBabeEnabled()) {
            return new BabeIdAppender();
        } else {
            return new DefaultIdAppender();
        }
    }
}
