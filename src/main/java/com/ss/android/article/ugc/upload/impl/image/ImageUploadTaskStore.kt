/*
 * Persists image upload tasks in the image_upload table through a lazily created UploadDbHelper,
 * acting as the UploadRegistry handler for ImageUgcItemInfo items. loadTasks reads every row
 * newest first and rebuilds the item and task objects. updateTask updates a task's row or inserts
 * it, and deleteTask removes the row by id. An SQLiteException in any of these goes to
 * handleDbError, which logs it and resets the tables, after which the call returns an empty list
 * or false.
 */
package com.ss.android.article.ugc.upload.impl.image

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.upload.UgcPermissionControl
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.db.UploadDbHelper
import com.ss.android.article.ugc.upload.db.UploadRegistry
import com.ss.android.article.ugc.upload.mentionsToJson
import com.ss.android.article.ugc.upload.joinIds
import com.ss.android.article.ugc.upload.parseIds
import com.ss.android.article.ugc.upload.parseMentions
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.JsonUtils
import org.json.JSONObject

internal class ImageUploadTaskStore : UploadRegistry.TaskHandler {

    private var dbHelper: UploadDbHelper? = null

    /**
     * The helper is built from the context of the first call; contexts passed later are not used
     * to rebuild it.
     */
    private fun getDbHelper(context: Context): UploadDbHelper {
        if (null == dbHelper) {
            dbHelper = UploadDbHelper(context)
        }
        return dbHelper!!
    }

    override val itemClass: Class<out UgcItemInfo> = ImageUgcItemInfo::class.java

    override fun loadTasks(context: Context): MutableList<UgcUploadTask> {
        val tasks = mutableListOf<UgcUploadTask>()
        try {
            // A null readable database returns the empty list without querying.
            val db = getDbHelper(context).readableDatabase ?: return tasks
            // Both the database and the cursor are closed once reading ends.
            db.use { db ->
                val cursor = db.query("image_upload", null, null, null,
                    null, null, "create_time DESC")
                cursor.use { c ->
                    readTasks(c, tasks)
                }
            }
        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }
        return tasks
    }

    /**
     * Logs the failure with the database file path attached, then resets the tables. A failure
     * during the reset is only logged, so the caller never receives it.
     */
    private fun handleDbError(context: Context, e: SQLiteException) {
        val path = context.getDatabasePath("video_cache_db").path
        Crashlytics.logException(RuntimeException("db path is: $path", e))
        try {
            val db = getDbHelper(context).writableDatabase
            db?.use {
                getDbHelper(context).resetTables(db)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    /**
     * Synchronized so the existence check and the following update or insert of one call cannot
     * interleave with another updateTask call on this store.
     */
    @Synchronized
    override fun updateTask(context: Context, task: UgcUploadTask): Boolean {
        // Tasks holding any other item type are rejected before the database is opened.
        if (task.ugcItemInfo !is ImageUgcItemInfo) {
            return false
        }
        try {
            val db = getDbHelper(context).writableDatabase
            db?.use {
                val ugcInfo = task.ugcItemInfo as ImageUgcItemInfo
                val values = ContentValues()
                // Status, progress and images are written on both paths; the remaining columns are
                // added only before an insert.
                values.put("upload_status", UploadDbHelper.toCode(task.status))
                values.put("upload_progress", task.progress)
                values.put("images", JsonUtils.toJson(ugcInfo.imageItems))

                var exists = false
                val cursor = db.query("image_upload", UploadDbHelper.ImageColumns.columns,
                    "_id = ?", arrayOf(ugcInfo.id.toString()),
                    null, null, null)
                cursor?.use {
                    // True when at least one row with this id exists.
                    exists = cursor.moveToNext()
                }
                // 记录已存在则只更新状态、进度和图片
                if (exists && db.update("image_upload", values,
                        "_id = ?",
                        arrayOf(ugcInfo.id.toString())) > 0) {
                    return true
                }

                // 记录不存在或更新失败时，补全所有字段后插入
                values.put("_id", ugcInfo.id)
                values.put("create_time", ugcInfo.createTime)
                values.put("title", ugcInfo.title)
                values.put("title_rich_span", mentionsToJson(ugcInfo.richSpans))
                values.put("tag_info", joinIds(ugcInfo.topicIds))
                values.put("permissions", ugcInfo.permissionControl?.toJson()?.toString() ?: "")
                values.put("event_extras", ugcInfo.eventExtras.toString())
                val result = db.insert("image_upload", null, values)
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so success means
                // the row was stored under the item's own id.
                return result == ugcInfo.id
            }
        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }
        return false
    }

    /**
     * Returns true only when at least one row was deleted; an id with no row returns false.
     */
    override fun deleteTask(context: Context, task: UgcUploadTask): Boolean {
        if (task.ugcItemInfo !is ImageUgcItemInfo) {
            return false
        }
        val ugcInfo = task.ugcItemInfo as ImageUgcItemInfo
        try {
            val db = getDbHelper(context).writableDatabase
            db?.use {
                return db.delete("image_upload",
                    "_id = ?",
                    arrayOf(ugcInfo.id.toString())) > 0
            }
        } catch (e: SQLiteException) {
            handleDbError(context, e)
        }
        return false
    }

    /**
     * Appends one task per remaining cursor row, finding each column by name.
     */
    private fun readTasks(cursor: Cursor, tasks: MutableList<UgcUploadTask>) {
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex("_id"))
            val createTime = cursor.getLong(cursor.getColumnIndex("create_time"))
            val title = cursor.getString(cursor.getColumnIndex("title"))
            val richSpans = parseMentions(cursor.getString(cursor.getColumnIndex("title_rich_span")))
            val uploadState = cursor.getInt(cursor.getColumnIndex("upload_status"))
            val uploadProgress = cursor.getInt(cursor.getColumnIndex("upload_progress"))

            val topicIds = parseIds(cursor.getString(cursor.getColumnIndex("tag_info")))
            val permissionControl = UgcPermissionControl.fromJson(cursor.getString(cursor.getColumnIndex("permissions")))
            // Any failure building the event extras JSON gives an empty JSONObject, so one bad
            // value does not abort the load.
            val eventExtras = cursor.getString(cursor.getColumnIndex("event_extras")).let {
                try {
                    JSONObject(it)
                } catch (e: Exception) {
                    JSONObject()
                }
            }

            val imageUploadItemJson = cursor.getString(cursor.getColumnIndex("images"))
            // Reverses the JSON written by updateTask, parsing it as an array with Gson and
            // turning it into a list.
            val imageUploadItems = GsonProvider.getDefaultGson().fromJson(imageUploadItemJson, Array<ImageUgcItemInfo.UgcUploadImageItem>::class.java).toList()

            val ugcInfo = ImageUgcItemInfo(title, richSpans, topicIds, imageUploadItems, permissionControl,
                eventExtras, id, createTime)

            // The stored status code goes back through fromCode, the counterpart of the toCode
            // call used when writing.
            val ugcTask = UgcUploadTask(ugcInfo, UploadDbHelper.fromCode(uploadState), progress = uploadProgress)
            tasks.add(ugcTask)
        }

    }

}
