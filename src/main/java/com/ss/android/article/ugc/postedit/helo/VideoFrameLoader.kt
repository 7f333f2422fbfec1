@file:JvmName("VideoFrameLoader")

package com.ss.android.article.ugc.postedit.helo

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.util.Log
import java.io.IOException

/**
 * Video frame loading utils.
 * Type 1 scales the frame down to at most 512 px on its longer side, type 3 makes a 96x96 thumbnail.
 */
@Throws(IOException::class)
fun extractFrame(filePath: String, type: Int, timeUs: Long): Bitmap? {
    // Stays null when the file cannot be read or holds no frame, so callers get null rather than
    // an exception.
    var bmp: Bitmap? = null
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(filePath)
        bmp = retriever.getFrameAtTime(timeUs)
    } catch (ex: IllegalArgumentException) {
        Log.e("", "", ex)
    } catch (ex: RuntimeException) {
        Log.e("", "", ex)
    } finally {
        try {
            // Runs whether or not setDataSource succeeded, so the native retriever is always
            // freed.
            retriever.release()
        } catch (ex: RuntimeException) {
            Log.e("", "", ex)
        }
    }
    bmp ?: return null
    return when (type) {
        1 -> {
            // scale the frame down so its longer side is at most 512 px
            val width = bmp.width
            val height = bmp.height
            val max = Math.max(width, height)
            if (max > 512) {
                // 1920x1080 gives scale 0.2667 and a 512x288 result.
                val scale = 512.0f / max
                val w = Math.round(scale * width)
                val h = Math.round(scale * height)
                Bitmap.createScaledBitmap(bmp, w, h, true)
            } else {
                bmp
            }
        }
        3 -> {
            // OPTIONS_RECYCLE_INPUT recycles bmp, so the full frame must not be used after this.
            ThumbnailUtils.extractThumbnail(bmp, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        }
        else -> {
            bmp
        }
    }
}
