package com.ss.android.article.ugc.upload.ttuploader.auth

/** Told when the upload authorization could not be fetched. */
interface AuthListener {
    fun onAuthError(exception: Exception)
}
