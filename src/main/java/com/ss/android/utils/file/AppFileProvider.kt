package com.ss.android.utils.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Shares the app's own files (temp pictures, videos to share) with other apps through content
 * uris. Declared in the manifest with the authority "<package>.fileprovider" and the paths of
 * res/xml/base_file_paths.xml.
 */
class AppFileProvider : FileProvider() {
    companion object {
        @JvmStatic
        fun getAuthority(context: Context): String = context.packageName + ".fileprovider"

        @JvmStatic
        fun getUriForFile(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, getAuthority(context), file)

        @JvmStatic
        fun getUri(context: Context, file: File): Uri = getUriForFile(context, file)
    }
}
