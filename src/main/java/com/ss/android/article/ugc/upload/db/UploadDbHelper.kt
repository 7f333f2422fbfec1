/*
 * Creates, upgrades and resets the SQLite database that keeps video and image uploads in two
 * tables. SQLiteOpenHelper calls onCreate on a new database, onUpgrade when the stored version is
 * below 8 and onDowngrade when it is above; the last drops everything. Upgrading rebuilds the
 * video table and copies across the columns the old version had, falling back to dropping both
 * tables if any statement throws. StatusConverter turns UgcUploadStatus values into the integers
 * kept in the status columns, and the Columns objects hold the names every statement is built
 * from.
 */
package com.ss.android.article.ugc.upload.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.provider.BaseColumns
import android.util.Log

import com.ss.android.article.ugc.upload.UgcUploadStatus

/**
 * Version 8 is what onUpgrade and migrateVideoTable compare against; raising it makes
 * SQLiteOpenHelper call onUpgrade on existing databases.
 */
class UploadDbHelper(context: Context) : SQLiteOpenHelper(
    context, "video_cache_db", null, 8
) {

    /**
     * The companion is named StatusConverter, so toCode and fromCode are reachable through either
     * UploadDbHelper or UploadDbHelper.StatusConverter.
     */
    companion object StatusConverter {
        /**
         * These numbers are what the upload_status columns hold, so reassigning an existing code
         * would change the meaning of stored rows.
         */
        fun toCode(status: UgcUploadStatus): Int {
            return when (status) {
                UgcUploadStatus.WAITING -> 0
                UgcUploadStatus.UPLOADING -> 1
                UgcUploadStatus.STOPPED -> 2
                UgcUploadStatus.FAILED -> 3
                UgcUploadStatus.PUBLISHING -> 4
                UgcUploadStatus.FINISHED -> 5
                UgcUploadStatus.DELETED -> 6
            }
        }

        /**
         * Any unknown code reads back as FAILED; for example 9 gives FAILED rather than an
         * exception.
         */
        fun fromCode(code: Int): UgcUploadStatus {
            return when (code) {
                0 -> UgcUploadStatus.WAITING
                1 -> UgcUploadStatus.UPLOADING
                2 -> UgcUploadStatus.STOPPED
                3 -> UgcUploadStatus.FAILED
                4 -> UgcUploadStatus.PUBLISHING
                5 -> UgcUploadStatus.FINISHED
                6 -> UgcUploadStatus.DELETED
                else -> UgcUploadStatus.FAILED
            }
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        createTables(db)
    }

    /**
     * With the check as written, an upgrade from 8 to any later version runs no statements.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 8) {
            try {
                migrateVideoTable(db, oldVersion)
            } catch (t: Throwable) {
                t.printStackTrace()
                // Table names are literal here and must match VideoColumns.NAME and
                // ImageColumns.NAME.
                execSql(db, "DROP TABLE IF EXISTS video_upload;")
                execSql(db, "DROP TABLE IF EXISTS image_upload;")
                onCreate(db)
            }
        }
    }

    /**
     * VIDEO_ID is UNIQUE, so inserting a second row with the same non-null video id fails;
     * VIDEO_PATH is NOT NULL.
     */
    private fun createTables(database: SQLiteDatabase) {
        execSql(
            database, "CREATE TABLE ${VideoColumns.NAME} ("
                    + "${VideoColumns.ID} INTEGER PRIMARY KEY, "
                    + "${VideoColumns.CREATE_TIME} LONG, "
                    + "${VideoColumns.TITLE} TEXT, "
                    + "${VideoColumns.TITLE_RICH_SPAN} TEXT, "
                    + "${VideoColumns.TAG_INFO} TEXT, "
                    + "${VideoColumns.PERMISSIONS} TEXT, "
                    + "${VideoColumns.EVENT_EXTRAS} TEXT, "
                    + "${VideoColumns.UPLOAD_STATUS} INTEGER DEFAULT ${toCode(UgcUploadStatus.WAITING)}, "
                    + "${VideoColumns.UPLOAD_PROGRESS} INTEGER DEFAULT 0, "
                    + "${VideoColumns.VIDEO_PATH} TEXT NOT NULL, "
                    + "${VideoColumns.COVER_TIME_MS} LONG DEFAULT 0, "
                    + "${VideoColumns.COVER_PATH} TEXT, "
                    + "${VideoColumns.COVER_WIDTH} INTEGER, "
                    + "${VideoColumns.COVER_HEIGHT} INTEGER, "
                    + "${VideoColumns.COVER_URL} TEXT, "
                    + "${VideoColumns.VIDEO_ID} TEXT UNIQUE);"
        )
        execSql(
            database, "CREATE TABLE ${ImageColumns.NAME} ("
                    + "${ImageColumns.ID} INTEGER PRIMARY KEY, "
                    + "${ImageColumns.CREATE_TIME} LONG, "
                    + "${ImageColumns.TITLE} TEXT, "
                    + "${ImageColumns.TITLE_RICH_SPAN} TEXT, "
                    + "${ImageColumns.TAG_INFO} TEXT, "
                    + "${ImageColumns.PERMISSIONS} TEXT, "
                    + "${ImageColumns.EVENT_EXTRAS} TEXT, "
                    + "${ImageColumns.UPLOAD_STATUS} INTEGER DEFAULT ${toCode(UgcUploadStatus.WAITING)}, "
                    + "${ImageColumns.UPLOAD_PROGRESS} INTEGER DEFAULT 0, "
                    + "${ImageColumns.IMAGES} TEXT);"
        )
    }

    /**
     * Rebuilds the video table: renames the old one to a temporary name, creates it with the
     * current schema, copies the shared columns and drops the renamed table.
     */
    private fun migrateVideoTable(database: SQLiteDatabase, oldVersion: Int) {
        // The elapsedRealtime suffix gives a name unlikely to clash with an existing table.
        val tempTable = "table_${SystemClock.elapsedRealtime()}"
        execSql(database, "ALTER TABLE ${VideoColumns.NAME} RENAME TO $tempTable;")
        execSql(
            database,
            "CREATE TABLE ${VideoColumns.NAME} ("
                    + "${VideoColumns.ID} INTEGER PRIMARY KEY, "
                    + "${VideoColumns.CREATE_TIME} LONG, "
                    + "${VideoColumns.TITLE} TEXT, "
                    + "${VideoColumns.TITLE_RICH_SPAN} TEXT, "
                    + "${VideoColumns.TAG_INFO} TEXT, "
                    + "${VideoColumns.PERMISSIONS} TEXT, "
                    + "${VideoColumns.EVENT_EXTRAS} TEXT, "
                    + "${VideoColumns.UPLOAD_STATUS} INTEGER DEFAULT ${toCode(UgcUploadStatus.WAITING)}, "
                    + "${VideoColumns.UPLOAD_PROGRESS} INTEGER DEFAULT 0, "
                    + "${VideoColumns.VIDEO_PATH} TEXT NOT NULL, "
                    + "${VideoColumns.COVER_TIME_MS} LONG DEFAULT 0, "
                    + "${VideoColumns.COVER_PATH} TEXT, "
                    + "${VideoColumns.COVER_WIDTH} INTEGER, "
                    + "${VideoColumns.COVER_HEIGHT} INTEGER, "
                    + "${VideoColumns.COVER_URL} TEXT, "
                    + "${VideoColumns.VIDEO_ID} TEXT UNIQUE);"
        )

        // toColumns and fromColumns pair up by position, so each addition must go to both lists in
        // the same order.
        val toColumns = mutableListOf(
            VideoColumns.ID,
            VideoColumns.TITLE,
            VideoColumns.UPLOAD_STATUS,
            VideoColumns.UPLOAD_PROGRESS,
            VideoColumns.VIDEO_PATH,
            VideoColumns.COVER_TIME_MS,
            VideoColumns.COVER_PATH,
            VideoColumns.COVER_WIDTH,
            VideoColumns.COVER_HEIGHT,
            VideoColumns.COVER_URL,
            VideoColumns.VIDEO_ID
        )
        val fromColumns = mutableListOf(
            VideoColumns.ID,
            VideoColumns.TITLE,
            VideoColumns.UPLOAD_STATUS,
            VideoColumns.UPLOAD_PROGRESS,
            VideoColumns.VIDEO_PATH,
            VideoColumns.COVER_TIME_MS,
            VideoColumns.COVER_PATH,
            VideoColumns.COVER_WIDTH,
            VideoColumns.COVER_HEIGHT,
            VideoColumns.COVER_URL,
            VideoColumns.VIDEO_ID
        )

        // Optional columns are copied only if the old schema had them; for example oldVersion 5
        // copies TAG_INFO and PERMISSIONS but not EVENT_EXTRAS, which stays null.
        if (oldVersion > 3) {
            toColumns.add(VideoColumns.TAG_INFO)
            fromColumns.add(VideoColumns.TAG_INFO)
        }
        if (oldVersion > 4) {
            toColumns.add(VideoColumns.PERMISSIONS)
            fromColumns.add(VideoColumns.PERMISSIONS)
        }
        if (oldVersion > 5) {
            toColumns.add(VideoColumns.EVENT_EXTRAS)
            fromColumns.add(VideoColumns.EVENT_EXTRAS)
        }

        // CREATE_TIME is filled from each old row's _id, the value the ID constant's comment calls
        // the creation time; TITLE_RICH_SPAN is not copied and stays null.
        toColumns.add(VideoColumns.CREATE_TIME)
        fromColumns.add(VideoColumns.ID)
        execSql(
            database, "INSERT INTO ${VideoColumns.NAME} ("
                + toColumns.joinToString(", ")
                + ") SELECT "
                + fromColumns.joinToString(", ")
                + " FROM $tempTable;"
        )
        // Reached only if the INSERT succeeded; otherwise the exception goes to the catch in
        // onUpgrade.
        execSql(database, "DROP TABLE IF EXISTS $tempTable;")

        // The image table is created here only for versions below 7; from 7 on it is expected to
        // exist already, and the migration leaves it untouched.
        if (oldVersion < 7) {
            execSql(
                database, "CREATE TABLE ${ImageColumns.NAME} ("
                        + "${ImageColumns.ID} INTEGER PRIMARY KEY, "
                        + "${ImageColumns.CREATE_TIME} LONG, "
                        + "${ImageColumns.TITLE} TEXT, "
                        + "${ImageColumns.TITLE_RICH_SPAN} TEXT, "
                        + "${ImageColumns.TAG_INFO} TEXT, "
                        + "${ImageColumns.PERMISSIONS} TEXT, "
                        + "${ImageColumns.EVENT_EXTRAS} TEXT, "
                        + "${ImageColumns.UPLOAD_STATUS} INTEGER DEFAULT ${toCode(UgcUploadStatus.WAITING)}, "
                        + "${ImageColumns.UPLOAD_PROGRESS} INTEGER DEFAULT 0, "
                        + "${ImageColumns.IMAGES} TEXT);"
            )
        }
    }

    /**
     * Any downgrade wipes both tables instead of migrating back.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        resetTables(db)
    }

    /**
     * Drops both tables and recreates them empty with the current schema; it can be called outside
     * the helper callbacks with any writable database.
     */
    fun resetTables(db: SQLiteDatabase) {
        execSql(db, "DROP TABLE IF EXISTS ${VideoColumns.NAME};")
        execSql(db, "DROP TABLE IF EXISTS ${ImageColumns.NAME};")
        onCreate(db)
    }

    /**
     * Logs every statement at error level before running it; a failing statement throws to the
     * caller.
     */
    private fun execSql(database: SQLiteDatabase, sql: String) {
        Log.e("ugc_sql", sql)
        database.execSQL(sql)
    }

    object VideoColumns {
        const val NAME = "video_upload"
        const val ID = BaseColumns._ID // Indicating the creation time

        //video
        const val CREATE_TIME = "create_time"
        const val VIDEO_PATH = "video_path"
        const val COVER_TIME_MS = "cover_timestamp"
        const val COVER_PATH = "cover_path"
        const val COVER_WIDTH = "cover_width"
        const val COVER_HEIGHT = "cover_height"
        const val COVER_URL = "cover_url"

        //upload
        const val UPLOAD_STATUS = "upload_status"
        const val UPLOAD_PROGRESS = "upload_progress"

        //publish
        const val TITLE = "title"
        const val TITLE_RICH_SPAN = "title_rich_span"
        const val VIDEO_ID = "video_id"
        const val TAG_INFO = "tag_info"
        const val PERMISSIONS = "permissions"
        const val EVENT_EXTRAS = "event_extras"
        /**
         * Lists every video table column, in this array's own order rather than the order of the
         * CREATE TABLE statement.
         */
        val columns: Array<String> = arrayOf(
                ID,
                CREATE_TIME,
                VIDEO_PATH,
                COVER_TIME_MS,
                COVER_PATH,
                COVER_WIDTH,
                COVER_HEIGHT,
                COVER_URL,
                UPLOAD_STATUS,
                UPLOAD_PROGRESS,
                TITLE,
                TITLE_RICH_SPAN,
                VIDEO_ID,
                TAG_INFO,
                PERMISSIONS,
                EVENT_EXTRAS
            )
    }

    object ImageColumns {
        const val NAME = "image_upload"
        const val ID = BaseColumns._ID // Indicating the creation time

        //upload
        const val UPLOAD_STATUS = "upload_status"
        const val UPLOAD_PROGRESS = "upload_progress"

        //publish
        const val TITLE = "title"
        const val TITLE_RICH_SPAN = "title_rich_span"
        const val IMAGES = "images"
        const val CREATE_TIME = "create_time"
        const val TAG_INFO = "tag_info"
        const val PERMISSIONS = "permissions"
        const val EVENT_EXTRAS = "event_extras"
        /**
         * Lists every image table column; IMAGES comes last here, as it does in the CREATE TABLE
         * statement.
         */
        val columns: Array<String> = arrayOf(
                ID,
                CREATE_TIME,
                UPLOAD_STATUS,
                UPLOAD_PROGRESS,
                TITLE,
                TITLE_RICH_SPAN,
                TAG_INFO,
                PERMISSIONS,
                EVENT_EXTRAS,
                IMAGES
            )
    }
}
