/*
 * Supplies an optional upload engine, a maximum retry count and a token. The engine sends a
 * request by URL alone, with a text body, or with a named file and mime type, and returns a string
 * result or null.
 */
package com.ss.android.article.ugc.upload.service

import java.io.File

/**
 * 上传api能力接口
 */
interface UploadApi {

    fun getUploader(): UploadEngine?

    fun getMaxRetryCount(): Int

    fun getToken(): String?

    interface UploadEngine {
        @Throws(Exception::class)
        fun upload(url: String?): String?

        @Throws(Exception::class)
        fun upload(url: String?, body: String?): String?

        @Throws(Exception::class)
        fun upload(url: String?, name: String?, mimeType: String?, file: File?): String?
    }
}
