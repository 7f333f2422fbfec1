/*
 * Builds the request body for publishing a video post, with JSON keys set by the annotations. The
 * companion factory maps a VideoUgcItemInfo into these params, nesting a UgcVideoInfo and its
 * Thumbnail. equals and hashCode are written by hand because forumIds is a LongArray, whose
 * default equality compares references, so both compare its contents.
 */
package com.ss.android.article.ugc.upload.publish.video

import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo

class VideoPublishParams(
    @SerializedName(value = "title") val title: String,
    @SerializedName(value = "rich_contents") val richContents: List<MentionRichContent>?,
    @SerializedName(value = "source") val source: Int,
    @SerializedName(value = "url") val url: String? = null,
    @SerializedName(value = "video_info") val videoInfo: UgcVideoInfo? = null,
    @SerializedName(value = "forum_ids") val forumIds: LongArray = longArrayOf(),
    @SerializedName(value = "group_permissions") val permissionGroup: Map<String, Any>?,
    @SerializedName(value = "article_class") val articleClass: Int = 1,
    @SerializedName(value = "publish_type") val publishType: Int = 1
) {
    /**
     * Two params are equal only when they are the same class and every property matches, with
     * forumIds compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoPublishParams

        if (title != other.title) return false
        if (richContents != other.richContents) return false
        if (source != other.source) return false
        if (url != other.url) return false
        if (videoInfo != other.videoInfo) return false
        if (!forumIds.contentEquals(other.forumIds)) return false
        if (permissionGroup != other.permissionGroup) return false
        if (articleClass != other.articleClass) return false
        if (publishType != other.publishType) return false

        return true
    }

    /**
     * Folds each property in declaration order with multiplier 31, counting a null as 0. It uses
     * contentHashCode for forumIds, so objects that equals accepts hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (richContents?.hashCode() ?: 0)
        result = 31 * result + source
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (videoInfo?.hashCode() ?: 0)
        result = 31 * result + forumIds.contentHashCode()
        result = 31 * result + (permissionGroup?.hashCode() ?: 0)
        result = 31 * result + articleClass
        result = 31 * result + publishType
        return result
    }

    companion object {
        /**
         * Precondition: videoCoverUrl and videoId must be non-null, or the !! operators throw
         * NullPointerException before any object is built.
         */
        fun fromVideoItemInfo(videoItemInfo: VideoUgcItemInfo): VideoPublishParams {
            val thumbnail = UgcVideoInfo.Thumbnail(
                uri = videoItemInfo.videoCoverLastSegment,
                url = videoItemInfo.videoCoverUrl!!,
                width = videoItemInfo.coverWidth,
                height = videoItemInfo.coverHeight,
            )
            // duration is always sent as 0, and width and height reuse the cover's dimensions
            // rather than the video's own.
            val ugcVideoInfo = UgcVideoInfo(
                id = videoItemInfo.videoId!!,
                title = videoItemInfo.title,
                duration = 0,
                width = videoItemInfo.coverWidth,
                height = videoItemInfo.coverHeight,
                thumbnail = thumbnail,
            )

            // An empty richSpans list becomes null here. source is fixed at 101 and url stays
            // null. articleClass and publishType keep their default of 1, and permissionGroup is
            // null when permissionControl is absent.
            return VideoPublishParams(
                title = videoItemInfo.title,
                richContents = videoItemInfo.richSpans.ifEmpty { null },
                source = 101,
                videoInfo = ugcVideoInfo,
                forumIds = videoItemInfo.topicIds,
                permissionGroup = videoItemInfo.permissionControl?.getPermissionMap()
            )
        }
    }
}
