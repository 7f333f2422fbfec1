package com.ss.android.framework.migration.helper;

import android.content.Context;

import java.util.Map;

/**
 * The helper of builds that replace no other app: there is nothing to migrate.
 */
class LegacyMigrationHelper implements MigrationHelper {
    @Override
    public void appendParams(Map<String, String> params) {
    }

    @Override
    public void runMigration(Context context) {
    }

    @Override
    public void migrateIfNeeded(Context context, boolean isRestore) {
    }
}
