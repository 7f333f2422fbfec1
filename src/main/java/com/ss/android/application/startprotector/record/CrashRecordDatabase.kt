/*
 * Room database storing CrashRecord rows in one file, reached through a singleton built on first
 * use whose DAO may also be queried on the main thread.
 */
package com.ss.android.application.startprotector.record

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ss.android.application.app.core.BaseApplication

@Database(entities = [CrashRecord::class], version = 1)
abstract class CrashRecordDatabase : RoomDatabase() {

    abstract fun getCrashRecordDao(): CrashRecordDao

    companion object {
        /**
         * SYNCHRONIZED lazy runs the builder once, so concurrent first callers all receive the
         * same instance.
         */
        val instance: CrashRecordDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                BaseApplication.getInstance2(),
                CrashRecordDatabase::class.java,
                "crash_event_record.db"
            ).allowMainThreadQueries()
                .build()
        }
    }
}
