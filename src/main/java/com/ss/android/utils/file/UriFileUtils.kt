package com.ss.android.utils.file

import android.content.Context
import android.net.Uri
import com.ss.android.utils.getPathFromUri

object UriFileUtils {
    /** The local file path behind a content or file uri, or null when it has none. */
    @JvmStatic
    fun getFilePath(context: Context?, uri: Uri?): String? =
        if (context == null) null else uri?.getPathFromUri(context)
}
