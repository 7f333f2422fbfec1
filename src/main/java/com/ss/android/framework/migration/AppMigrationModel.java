/*
 * Keeps one shared, process-wide set of migration flags read and written by the migration code.
 * Four typed properties live here: the babe id and its logged-in flag, which BabeIdAppender fills
 * and appends to requests, and two booleans that NrMigrationHelper uses. One is the ad-free flag,
 * which adds a request parameter. The other is the saved-migrated flag, which stops a second
 * saved-article migration.
 */
package com.ss.android.framework.migration;

import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

public class AppMigrationModel extends MultiProcessSharedPrefModel {

    /**
     * Created eagerly at class load, and the private constructor stops other instances, so every
     * caller shares these property objects.
     */
    private static final AppMigrationModel INSTANCE = new AppMigrationModel();

    public final MultiProcessSharedPrefModel.StringProperty babeId = new MultiProcessSharedPrefModel.StringProperty("babe_id", "");

    /**
     * Holds 1 or 0 as written by BabeIdAppender.saveBabeId; startLoginSync compares it against 1.
     */
    public final MultiProcessSharedPrefModel.IntProperty babeLoggedIn = new MultiProcessSharedPrefModel.IntProperty("babe_logged_in", Integer.valueOf(0));

    public final MultiProcessSharedPrefModel.BooleanProperty nrIsAdFree =
            new MultiProcessSharedPrefModel.BooleanProperty("nr_is_ad_free", false);

    public final MultiProcessSharedPrefModel.BooleanProperty nrSavedMigrated =
            new MultiProcessSharedPrefModel.BooleanProperty("nr_saved_migrated", false);

    private AppMigrationModel() {
    }

    public static AppMigrationModel getInstance() {
        return INSTANCE;
    }

    @Override
    protected int getMigrationVersion() {
        // Reports migration version 0, and onMigrate below does nothing with the old version.
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "app_migration_model";
    }

    @Override
    protected void onMigrate(int oldVersion) {

    }
}
