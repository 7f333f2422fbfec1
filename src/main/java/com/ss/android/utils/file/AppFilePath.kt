package com.ss.android.utils.file

import android.content.Context
import java.io.File

/** The folder for the app's temporary files (camera shots, crops, picked media copies). */
class AppFilePath private constructor() {

    /** The temp folder in the app's cache, created when missing. */
    fun getDirectory(context: Context): File {
        val dir = File(context.cacheDir, "tmp")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun directory(context: Context): File = getDirectory(context)

    fun getTempDir(context: Context): File = getDirectory(context)

    companion object {
        @get:JvmName("instanceProperty")
        val instance: AppFilePath by lazy { AppFilePath() }

        @JvmStatic
        fun getInstance(): AppFilePath = instance
    }
}
