/*
 * Keeps one stored string in a singleton under the "comment_settings" preference name.
 */
package com.ss.android.application.app.settings;


import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * Comment settings: the hint of the write-comment box (empty for the default hint).
 */
public class CommentSettings extends MultiProcessSharedPrefModel {

    private static final CommentSettings INSTANCE = new CommentSettings();

    public static CommentSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The empty default stands for the default hint. This class never writes the value, so it
     * changes only through callers.
     */
    public final StringValue writeCommentHint = new StringValue("write_comment_hint", "");

    private CommentSettings() {
    }

    @Override
    protected String getPrefName() {
        return "comment_settings";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 with an empty onMigrate, so no stored data is converted.
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {
    }
}
