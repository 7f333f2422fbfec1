/*
 * Holds the JSON body that publish serializes, using Gson names such as forum_ids and video_info.
 * articleClass and publishType default to 1, and equals and hashCode are written out because the
 * array field would otherwise compare by reference.
 */
package com.ss.android.article.ugc.videolink.model

import com.google.gson.annotations.SerializedName

data class BuzzPublishParams(
    @SerializedName("title") val title: String,
    @SerializedName("source") val source: Int,
    @SerializedName("url") val url: String? = null,
    @SerializedName("forum_ids") val forumIds: Array<Long>,
    @SerializedName("video_info") val videoInfo: LinkVideoInfo? = null,
    @SerializedName("article_class") val articleClass: Int = 1,
    @SerializedName("publish_type") val publishType: Int = 1
) {
    companion object {}

    // Compares forumIds by content rather than by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BuzzPublishParams

        if (title != other.title) return false
        if (source != other.source) return false
        if (url != other.url) return false
        if (!forumIds.contentEquals(other.forumIds)) return false
        if (videoInfo != other.videoInfo) return false
        if (articleClass != other.articleClass) return false
        if (publishType != other.publishType) return false

        return true
    }

    /**
     * Mixes each field in equals order with the factor 31, using contentHashCode for the array so
     * that params equal by content hash alike; a null url or videoInfo adds 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + source
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + forumIds.contentHashCode()
        result = 31 * result + (videoInfo?.hashCode() ?: 0)
        result = 31 * result + articleClass
        result = 31 * result + publishType
        return result
    }
}
