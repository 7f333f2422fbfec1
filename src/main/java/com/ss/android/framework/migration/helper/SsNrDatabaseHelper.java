/*
 * Opens a local SQLite database through a lazily created singleton and looks up stored article
 * entries by id; UriRouter uses it to find an article's open URL. getInstance uses double-checked
 * locking on a volatile field. isDatabaseOpen reopens the database on demand, so a query after
 * closeDB2 works again. Failures are logged, and the caller gets null rather than an exception.
 */
package com.ss.android.framework.migration.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.utils.kit.Logger;

public class SsNrDatabaseHelper {

    /**
     * Volatile so the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile SsNrDatabaseHelper instance;
    /**
     * Guards singleton creation, closeDB2 and the database field in isDatabaseOpen and query.
     */
    private static final Object LOCK = new Object();
    private Context context;
    private SQLiteDatabase database;

    /**
     * 构造函数
     */
    SsNrDatabaseHelper(Context context) {
        this.context = context;
        this.database = openDatabase(context);
    }

    public static SsNrDatabaseHelper getInstance(final Context context) {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    // Keeps the application context; the context passed to any later getInstance
                    // call is ignored.
                    instance = new SsNrDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        try {
            // Any open failure leaves database null, which isDatabaseOpen treats as a cue to try
            // opening again.
            database = new OpenHelper(context).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
        return database;
    }

    public static void closeDB2() {
        Logger.d("SsNRDBHelper", "closeDB()");
        // Closes the connection but keeps the singleton, so the next query reopens through
        // isDatabaseOpen.
        synchronized (LOCK) {
            if (instance != null) {
                instance.closeDatabase();
            }
        }
    }

    boolean isDatabaseOpen() {
        synchronized (LOCK) {
            // Lazily reopens after closeDatabase has nulled the field or an earlier open failed.
            if (database == null) {
                database = openDatabase(context);
            }
            if (null == database || !database.isOpen()) {
                Logger.w("SsNRDBHelper", "db is not open");
                return false;
            }
            return true;
        }
    }

    synchronized void closeDatabase() {
        Logger.d("SsNRDBHelper", "db is close");
        try {
            if (database != null && database.isOpen()) {
                database.close();
                // Nulling the field is what makes isDatabaseOpen reopen on the next call.
                database = null;
            }
        } catch (Throwable e) {
            Logger.w("SsNRDBHelper", "closeDatabase error: " + e);
        }
    }

    /**
     * 查询条目
     */
    public ArticleEntry queryArticle(long articleId) {
        // Returns the first matching row only, and null when the database is unavailable, no row
        // matches, or the query throws.
        if (isDatabaseOpen()) {
            Cursor cursor = null;
            ArticleEntry entry = null;
            try {
                // Selects on "id = ?" with the article id bound as a string argument.
                cursor = query("article_entry", ArticleEntry.COLUMNS, ArticleEntry.COLUMNS[0] + " = ?", new String[]{String.valueOf(articleId)}, null);
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The row is copied into ArticleEntry before the finally closes the cursor, so
                    // the entry stays usable afterwards.
                    entry = new ArticleEntry(cursor);
                }
            } catch (Throwable e) {
                Logger.w("SsNRDBHelper", "queryArticleEntry exception: " + e);
                ErrorLogger.log(e);
            } finally {
                closeCursor(cursor);
            }
            return entry;
        }
        return null;
    }

    /**
     * 自定义查询方法，供具体表调用
     */
    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Null or empty columns return null without touching the database.
        if (null == columns || columns.length <= 0) {
            return null;
        }
        // isDatabaseOpen also locks LOCK; Java monitors are reentrant, so this nesting does not
        // deadlock.
        synchronized (LOCK) {
            if (isDatabaseOpen()) {
                try {
                    // The caller owns the returned cursor and must close it, as queryArticle does
                    // through closeCursor.
                    return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return null;
    }

    static void closeCursor(Cursor cursor) {
        try {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // closing failures are ignored
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // Fixed at schema version 1, and onUpgrade is empty, so the version is never bumped
            // here.
            super(context, "SsNR.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // A failed CREATE TABLE is only logged, which leaves later queries on
                // article_entry to fail and return null.
                db.execSQL(ArticleEntry.CREATE_TABLE_SQL);
            } catch (Exception e) {
                Logger.e("SsNRDBHelper", "create db exception " + e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static class ArticleEntry {

        public String openUrl;

        /**
         * The order matters: index 0 is the primary key used in queryArticle's selection, and the
         * constructor reads index 0 as the id and index 1 as open_url.
         */
        static String[] COLUMNS = new String[]{"id", "open_url"};

        // SQL
        static final String CREATE_TABLE_SQL = " CREATE TABLE article_entry ( " +
                COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMNS[1] + " VARCHAR NOT NULL )";

        private long articleId;

        /**
         * Expects a cursor on a row whose columns follow COLUMNS order, which queryArticle's
         * projection guarantees.
         */
        public ArticleEntry(Cursor cursor) {
            articleId = cursor.getLong(0);
            openUrl = cursor.getString(1);
        }
    }
}
