/*
 * Wraps the publish endpoint's JSON reply and reduces it to a success flag or a short error text.
 */
package com.ss.android.article.ugc.upload.publish

import com.google.gson.annotations.SerializedName

class PublishResponse(
    @SerializedName("message")
    private val message: String = "fail",
    @SerializedName("data")
    val data: PublishResult? = null,
    @SerializedName("error_message")
    private val errorMessage: String? = null,
) {
    fun isSuccess(): Boolean {
        return "success" == message && null != data
    }

    /**
     * Returns "no_data" when message says success but data is missing. Otherwise it prefers a
     * non-empty error_message over the raw message.
     */
    fun getErrorText(): String {
        return when {
            isSuccess() -> "success"
            "success" == message && data == null -> "no_data"
            !errorMessage.isNullOrEmpty() -> errorMessage
            else -> message
        }
    }
}
