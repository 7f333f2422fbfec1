package com.ss.android.framework.migration.helper;

import android.content.Context;

import java.util.Map;

/**
 * Moves the user's data over from an app this one replaces.
 */
public interface MigrationHelper {
    /** Adds what the server must know of the migrated user to request params. */
    void appendParams(Map<String, String> params);

    /** Starts the migration work at app start. */
    void runMigration(Context context);

    /** Migrates saved items unless done already; isRestore forces a new run. */
    void migrateIfNeeded(Context context, boolean isRestore);

    default void init(Context context) {
        runMigration(context);
    }

    default void migrate(Context context, boolean isRestore) {
        migrateIfNeeded(context, isRestore);
    }
}
