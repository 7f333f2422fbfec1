/*
 * Turns a content or file Uri into a local file path. The lookup is chosen by SDK level: a plain
 * resolver query, a CursorLoader, or a document-aware path. Document URIs are told apart by
 * authority, and several of them end in queryDataPath, which reads the _data column of the first
 * matching row. Null means no path was found.
 */
package com.ss.android.utils

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.loader.content.CursorLoader

// 把content或file类型的uri转换成本地文件路径
fun Uri.getPathFromUri(context: Context): String? {
    // Before Honeycomb the resolver query is used. Before KitKat the CursorLoader is used.
    // Otherwise the document-aware lookup handles both document and plain URIs.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        getPathViaResolver(context, this)
    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        getPathViaLoader(context, this)
    else
        getPathFromDocument(context, this)
}

@SuppressLint("NewApi")
private fun getPathViaLoader(context: Context, contentUri: Uri): String? {
    val proj = arrayOf(MediaStore.Images.Media.DATA)
    // loadInBackground is called directly, so the query runs on the calling thread. The result is
    // null when there is no cursor or no rows, and the cursor is closed either way.
    val cursor = CursorLoader(context, contentUri, proj, null, null, null).loadInBackground()
    if (cursor != null) {
        try {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            return if (cursor.moveToFirst()) cursor.getString(column_index) else null
        } finally {
            cursor.close()
        }
    }
    return null
}

private fun getPathViaResolver(context: Context, contentUri: Uri): String {
    val proj = arrayOf(MediaStore.Images.Media.DATA)
    val cursor = context.contentResolver.query(contentUri, proj, null, null, null)
    if (cursor != null) {
        val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        val path = cursor.getString(column_index)
        cursor.close()
        return path
    }
    // A null cursor gives an empty string here, not null.
    return ""
}

@SuppressLint("NewApi")
private fun getPathFromDocument(context: Context, uri: Uri): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // A document id such as "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
            // giving the external storage directory plus "/DCIM/a.jpg". Any other volume falls
            // through to null.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val type = split[0]
            if ("primary".equals(type, ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
            // TODO handle non-primary volumes
        } else if (isDownloadsDocument(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // The downloads id is parsed as a long, so a non-numeric id yields null.
            val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)

            return queryDataPath(context, contentUri, null, null)
        } else if (isMediaDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // An id such as "image:42" selects the external images table and queries _id=? with
            // "42". Types other than image, video and audio leave contentUri null, so the method
            // returns null.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val type = split[0]

            var contentUri: Uri? = null
            if ("image" == type) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else if ("video" == type) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else if ("audio" == type) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }

            val selection = "_id=?"
            val selectionArgs = arrayOf(split[1])

            return queryDataPath(context, contentUri ?: return null, selection, selectionArgs)
        }
    } else
        if ("content".equals(uri.scheme, ignoreCase = true)) {

            // For content URIs that are not documents, the Photos authority returns its last path
            // segment as the path. Any other content URI is queried for _data. File URIs return
            // their path, and any other scheme gives null.
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else queryDataPath(context, uri, null, null)

        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
    return null
}

/**
 * The method returns the first row's _data value, or null when the query yields no cursor or no
 * rows. The finally block closes the cursor even if getColumnIndexOrThrow throws.
 */
private fun queryDataPath(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {

    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)

    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Each of these checks needs an exact, case-sensitive match with the uri authority.
 */
private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

private fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
}
