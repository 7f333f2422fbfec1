/*
 * Picks the MigrationHelper on each call. NrMigrationHelper gets the callback client when
 * StatisticConfig.isNrEnabled() is true. Otherwise LegacyMigrationHelper is built and receives no
 * client.
 */
package com.ss.android.framework.migration.helper;

import com.ss.android.callback.Callback;
import com.ss.android.framework.statistic.StatisticConfig;

public abstract class MigrationHelperFactory {

    static MigrationHelper create(Callback client) {
        if (StatisticConfig.isNrEnabled()) {
            return new NrMigrationHelper(client);
        } else {
            return new LegacyMigrationHelper();
        }
    }

}
