package com.ss.android.framework.migration;

import com.ss.android.framework.migration.appender.IdAppender;
import com.ss.android.framework.migration.helper.MigrationHelper;

/**
 * What the migration component gives the app: the id appender and the migration helper of this
 * build's config.
 */
public interface MigrationApi {
    IdAppender getIdAppender();

    MigrationHelper getHelper();
}
