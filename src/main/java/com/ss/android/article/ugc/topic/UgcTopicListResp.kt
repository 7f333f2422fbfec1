/*
 * Holds one page of topics from a list response, or the exception that replaced it. Success means
 * no exception is stored, and message falls back to "success".
 */
package com.ss.android.article.ugc.topic

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzTopic
import com.ss.android.utils.ExceptionUtils

data class UgcTopicListResp(
        @SerializedName("forums") val topics: Array<BuzzTopic> = arrayOf(),
        @SerializedName("has_more") val hasMore: Boolean = false,
        @SerializedName("impr_id") val long: Long = 0L,
        val exception: Exception? = null
) {

    val isSuccess: Boolean
        get() = exception == null

    val message: String
        get() = exception?.let { ExceptionUtils.toMessage(it) } ?: "success"

    /**
     * Arrays would compare by identity in the generated equality, so topics are compared by
     * content here. The long field is left out of both equals and hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as UgcTopicListResp

        if (!topics.contentEquals(other.topics)) {
            return false
        }

        if (hasMore != other.hasMore) {
            return false
        }

        if (exception != other.exception) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = topics.contentHashCode()
        result = 31 * result + hasMore.hashCode()
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }
}
