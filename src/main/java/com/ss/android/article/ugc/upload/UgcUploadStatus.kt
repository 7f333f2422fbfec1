/*
 * Names the states an upload task moves through; UploadDbHelper maps each to a fixed integer code.
 */
package com.ss.android.article.ugc.upload

enum class UgcUploadStatus {
    WAITING,
    UPLOADING,
    STOPPED,
    FAILED,
    PUBLISHING,
    FINISHED,
    DELETED
}
