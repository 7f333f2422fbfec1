/*
 * Persists video upload tasks in the video_upload table through a lazily created UploadDbHelper
 * and rebuilds them as UgcUploadTask objects. loadTasks reads rows through readTasks; updateTask
 * either updates an existing row's status, progress and server fields or inserts a full row;
 * deleteTask removes a row by _id. The three public methods are synchronized on the store, and
 * each one opens a database and closes it with use when it is done. Any SQLiteException goes to
 * handleDbError, and the method then returns its default: an empty list or false.
 */
package com.ss.android.article.ugc.upload.impl.video

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.upload.UgcPermissionControl
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.db.UploadDbHelper
import com.ss.android.article.ugc.upload.db.UploadRegistry
import com.ss.android.article.ugc.upload.joinIds
import com.ss.android.article.ugc.upload.mentionsToJson
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.parseIds
import com.ss.android.article.ugc.upload.parseMentions
import org.json.JSONObject

class VideoUploadTaskStore : UploadRegistry.TaskHandler {
    /**
     * Created on first use by getDbHelper and reused afterwards; it is reached only from
     * synchronized methods, so a store builds one helper.
     */
    private var dbHelper: UploadDbHelper? = null

    /**
     * updateTask and deleteTask return false for tasks that carry any other item type.
     */
    override val itemClass: Class<VideoUgcItemInfo> = VideoUgcItemInfo::class.java

    private fun getDbHelper(context: Context): UploadDbHelper {
        if (dbHelper == null) {
            dbHelper = UploadDbHelper(context)
        }
        return dbHelper!!
    }

    /**
     * Returns an empty list when the database is null or the read fails; otherwise it returns one
     * task per row.
     */
    @Synchronized override fun loadTasks(context: Context): List<UgcUploadTask> {
        val tasks = ArrayList<UgcUploadTask>()

        val table = "video_upload"

        try {
            val db = getDbHelper(context).readableDatabase
            if (db != null) {
                db.use {
                    // Null columns and selection return all columns of all rows, and ordering by
                    // create_time DESC lists the newest tasks first.
                    val cursor = db.query(table, null, null, null, null,
                            null, "create_time DESC")
                    cursor?.use {
                        readTasks(it, tasks)
                    }
                }
            }

        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }

        return tasks
    }

    /**
     * Wraps the error with the resolved database file path before logging it, then calls
     * resetTables on a new writable handle. A failure during the reset is logged and swallowed, so
     * callers still return their default result.
     */
    private fun handleDbError(context: Context, e: SQLiteException) {
        val dbPath = context.getDatabasePath(getDbHelper(context).databaseName)
        Crashlytics.logException(RuntimeException("db path is: " + dbPath.path, e))
        try {
            val db = getDbHelper(context).writableDatabase
            if (db != null) {
                db.use {
                    getDbHelper(context).resetTables(db)
                }
            }
        } catch (e1: Exception) {
            Crashlytics.logException(e1)
        }
    }

    @Synchronized override fun updateTask(context: Context, task: UgcUploadTask): Boolean {
        if (task.ugcItemInfo !is VideoUgcItemInfo) {
            return false
        }

        val itemInfo = task.ugcItemInfo as VideoUgcItemInfo

        val table = "video_upload"

        try {
            val db = getDbHelper(context).writableDatabase
            if (db != null) {
                db.use {
                    val values = ContentValues()
                    // Empty server fields are left out, so an update keeps whatever those columns
                    // already hold.
                    if (!TextUtils.isEmpty(itemInfo.videoId)) {
                        values.put("video_id", itemInfo.videoId)
                    }
                    if (!TextUtils.isEmpty(itemInfo.videoCoverUrl)) {
                        values.put("cover_url", itemInfo.videoCoverUrl)
                    }
                    // Status is stored as a DB code; readTasks maps it back with fromCode.
                    values.put("upload_status", UploadDbHelper.toCode(task.status))
                    values.put("upload_progress", task.progress)

                    // Checks for an existing row with this _id; a null cursor counts as no row.
                    val hasTask = db.query(table, UploadDbHelper.VideoColumns.columns,
                            "_id = ?", arrayOf(itemInfo.id.toString()),
                            null, null, null)?.use {
                        it.moveToNext()
                    } ?: false

                    if (hasTask) { // try update
                        val affectedCount = db.update(table, values, "_id = ?", arrayOf(itemInfo.id.toString()))
                        // Zero affected rows falls through to the insert below rather than
                        // returning false.
                        if (affectedCount > 0) {
                            return true
                        }

                    }

                    // insert
                    values.put("_id", itemInfo.id)
                    // The insert path adds every remaining column on top of the status, progress
                    // and server fields already in values, so the full row is written in one call.
                    values.put("create_time", itemInfo.createTime)
                    values.put("title", itemInfo.title)
                    values.put("title_rich_span", mentionsToJson(itemInfo.richSpans))
                    values.put("tag_info", joinIds(itemInfo.topicIds))
                    // A missing permission control is stored as an empty string rather than null.
                    values.put("permissions", itemInfo.permissionControl?.toJson()?.toString() ?: "")
                    values.put("event_extras", itemInfo.eventExtras.toString())
                    values.put("video_path", itemInfo.videoPath)
                    values.put("cover_path", itemInfo.videoCoverPath)
                    values.put("cover_width", itemInfo.coverWidth)
                    values.put("cover_height", itemInfo.coverHeight)
                    values.put("cover_timestamp", itemInfo.videoCoverTimeStamp)
                    // also update upload status and progress


                    val insertResult = db.insert(table, null, values)
                    // insert returns the new row id, or -1 on error. Success requires it to equal
                    // the item's own id: an item with id 42 must come back as 42.
                    return insertResult == itemInfo.id

                }
            }
        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }

        return false
    }

    @Synchronized override fun deleteTask(context: Context, task: UgcUploadTask): Boolean {
        if (task.ugcItemInfo !is VideoUgcItemInfo) {
            return false
        }

        val itemInfo = task.ugcItemInfo as VideoUgcItemInfo

        val table = "video_upload"

        try {
            val db = getDbHelper(context).writableDatabase
            if (db != null) {
                db.use {
                    // An unknown id deletes 0 rows and returns false.
                    val rows = db.delete(table, "_id = ?", arrayOf(itemInfo.id.toString()))
                    return rows > 0

                }
            }
        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }

        return false
    }

    /**
     * Reads each column by name, so column order in the table does not matter; a null cursor adds
     * nothing.
     */
    private fun readTasks(cursor: Cursor?, tasks: MutableList<UgcUploadTask>) {
        while (cursor != null && cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            val videoId = cursor.getString(cursor.getColumnIndex("video_id"))
            val title = cursor.getString(cursor.getColumnIndex("title"))
            val richSpans = parseMentions(cursor.getString(cursor.getColumnIndex("title_rich_span")))
            val status = cursor.getInt(cursor.getColumnIndex("upload_status"))
            val progress = cursor.getInt(cursor.getColumnIndex("upload_progress"))
            val tagInfo = cursor.getString(cursor.getColumnIndex("tag_info"))
            val topicIds = parseIds(tagInfo)
            val permissionControlStr = cursor.getString(cursor.getColumnIndex("permissions"))
            val permissionControl = UgcPermissionControl.fromJson(permissionControlStr)
            val eventExtrasStr = cursor.getString(cursor.getColumnIndex("event_extras"))
            // Any failure to parse event_extras falls back to an empty JSONObject, so the row
            // still loads.
            val eventExtras = try {
                JSONObject(eventExtrasStr)
            } catch (e: Exception) {
                JSONObject()
            }
            val videoPath = cursor.getString(cursor.getColumnIndex("video_path"))
            val coverWidth = cursor.getInt(cursor.getColumnIndex("cover_width"))
            val coverHeight = cursor.getInt(cursor.getColumnIndex("cover_height"))
            val coverTimeStamp = cursor.getLong(cursor.getColumnIndex("cover_timestamp"))
            val coverPath = cursor.getString(cursor.getColumnIndex("cover_path"))
            val coverUrl = cursor.getString(cursor.getColumnIndex("cover_url"))

            val itemInfo = VideoUgcItemInfo(id, createTime, videoId, title, richSpans,
                videoPath, coverWidth, coverHeight, coverTimeStamp, coverPath, coverUrl,
                topicIds, permissionControl, eventExtras)

            tasks += UgcUploadTask(itemInfo, UploadDbHelper.fromCode(status), progress)
        }
    }
}
