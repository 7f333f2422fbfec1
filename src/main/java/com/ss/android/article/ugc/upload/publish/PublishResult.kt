/*
 * Carries the post ids returned by a publish call, or the reason the call failed. error is
 * transient, so Gson leaves it out of the JSON.
 */
package com.ss.android.article.ugc.upload.publish

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.JsonUtils

class PublishResult(
    @SerializedName("message")
    private val message: String = "",
    @SerializedName("status")
    private val status: Int = 0,

    @SerializedName("item_id")
    val itemId: Long = 0,

    @SerializedName("group_id")
    val groupId: Long = 0,

    @Transient
    val error: Throwable? = null,
) {
    fun isSuccess(): Boolean {
        // Both ids must be positive, so an error-only result with the default ids is never a
        // success.
        return status == 0 && itemId > 0L && groupId > 0L
    }

    /**
     * Precedence is message, then a non-zero status (5 gives "status_5"), then the attached
     * error's message.
     */
    fun getErrorCode(): String {
        return when {
            "" != message -> message
            status != 0 -> "status_$status"
            error != null -> JsonUtils.getErrorMessage(error) ?: "unknown_error"
            else -> "unknown_error"
        }
    }

    override fun toString(): String {
        val jsonObject = JsonUtils.toJsonObject(this)
        jsonObject.put("error_code", getErrorCode())
        return jsonObject.toString()
    }
}
