/*
 * Carries the fields of the publish response's "data" or, when the request failed, the caught
 * exception; success needs status 0 and both ids above 0.
 */
package com.ss.android.article.ugc.videolink.model

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.toErrorString

data class BuzzPublishResult(
    @SerializedName("message") val message: String = "",
    @SerializedName("status") val status: Int = 0,
    @SerializedName("item_id") val itemId: Long = 0,
    @SerializedName("group_id") val groupId: Long = 0,
    private val exception: Exception? = null
) {
    fun isSuccess() = status == 0 && itemId > 0 && groupId > 0

    fun getErrorMessage(): String {
        // The checks run in order, so a nonzero status wins: status 5 with message "busy" gives
        // "5_busy".
        return if (status != 0) {
            "${status}_$message"
        } else if (exception != null) {
            exception.toErrorString()
        } else if (itemId <= 0L) {
            "no_item_id"
        } else if (groupId <= 0L) {
            "no_group_id"
        } else {
            // Only reached when isSuccess() holds, where exception is null, so this yields
            // unknown_error.
            exception?.toErrorString() ?: "unknown_error"
        }
    }
}
