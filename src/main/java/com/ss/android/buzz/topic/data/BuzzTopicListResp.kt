/*
 * Holds one page of the topic list response: topics from the forums key, a has_more flag and an
 * optional exception, with value equality written by hand so that the array is compared by its
 * content.
 */
package com.ss.android.buzz.topic.data

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzTopic

class BuzzTopicListResp(
        @SerializedName("forums")
        val topics: Array<BuzzTopic> = emptyArray(),
        @SerializedName("has_more")
        private val hasMore: Boolean = false,
        private val exception: Exception? = null
) {

    /**
     * Arrays use identity for ==, so topics are compared element by element with contentEquals,
     * while the other two fields use plain equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BuzzTopicListResp

        if (!topics.contentEquals(other.topics)) return false
        if (hasMore != other.hasMore) return false
        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        var result = topics.contentHashCode()
        result = 31 * result + hasMore.hashCode()
        result = 31 * result + (exception?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BuzzTopicListResp(topics=${topics.contentToString()}, hasMore=$hasMore, exception=$exception)"
    }
}
