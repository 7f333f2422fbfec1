package com.ss.android.utils.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

object VideoFrameExtractor {
    /**
     * Writes the video's first frame as a jpeg named [name] in the app's cache and returns its
     * path, or "" when no frame can be read.
     */
    @JvmStatic
    fun extractToFile(context: Context, videoPath: String?, name: String): String {
        if (videoPath.isNullOrEmpty()) return ""
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val frame = retriever.getFrameAtTime(0) ?: return ""
            val file = File(context.cacheDir, "$name.jpg")
            if (!FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }) return ""
            file.absolutePath
        } catch (e: Exception) {
            ""
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
