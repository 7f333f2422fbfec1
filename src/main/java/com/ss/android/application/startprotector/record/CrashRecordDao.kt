/*
 * Room access to the crash_record table: insert adds one row with a generated id, countSince
 * counts rows from a time bound onward, and clear deletes them all.
 */
package com.ss.android.application.startprotector.record

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query

/**
 * One crash that happened before the main feed was shown.
 */
@Entity(tableName = "crash_record")
data class CrashRecord(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var time: Long = 0,
    var message: String? = null
)

@Dao
interface CrashRecordDao {

    @Insert
    fun insert(record: CrashRecord)

    /**
     * The bound is inclusive.
     */
    @Query("SELECT COUNT(*) FROM crash_record WHERE time >= :since")
    fun countSince(since: Long): Int

    @Query("DELETE FROM crash_record")
    fun clear()
}
