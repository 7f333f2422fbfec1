/*
 * Holds the shared base for comment statistics events. A subclass sets the tag name and may
 * override fillParams. send builds a fresh map through fillParams, merges it into the event with
 * combineMapV3, then hands the event to EventReporter.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.StatisticParams

sealed class ArticleCommentEvent(
        @Transient val comment: Comment?,
        @Transient val eventHelper: EventParams
) : StatisticEvent2() {

    /**
     * Fills the shared fields from eventHelper and, when a comment is set, adds that comment's
     * fields; a missing topic_id becomes "0" and missing positions become empty strings.
     */
    protected open fun fillParams(map: MutableMap<String, Any>) {
        StatisticParams.addCommonParams(eventHelper, map)
        StatisticParams.commentParams(eventHelper, map)
        StatisticParams.addCategoryParams(eventHelper, map)
        map.put("topic_id" ,eventHelper.getStringOr("topic_id", "0"))
        map.put("comment_position", eventHelper.getString("comment_view_position")?.toString() ?: "")
        map.put("position", eventHelper.getString("comment_write_position")?.toString() ?: "")
        map.put("is_fullscreen",  if (VideoCenter.getInstance().isFullScreen()) 1 else 0)

        comment?.let {
            map["comment_id"] = it.id.toString()
            map["to_comment_id"] = it.replyToCommentId.toString()
            map["root_comment_id"] = it.threadRootId.toString()
            // A comment whose replyToCommentId is 0 is top level, giving level 0 and type
            // "comment"; a reply gets level 1 and "comment_reply".
            map["level"] = if (it.isTopLevel) 0 else 1
            map["comment_type"] = if (it.isTopLevel) "comment" else "comment_reply"
            map["is_hot_comment"] = if (it.isGodComment) 1 else 0
            map["is_crawled"] = it.isCrawled

            val images = it.imageList
            // Only the first image decides with_media_type, and with_media_type is left out
            // entirely when there are no images.
            if (images?.isNotEmpty() == true) {
                val image = images[0]
                map["with_media"] = 1
                map["with_media_type"] = if (image.isGif()) "gif" else "local_img"
            } else {
                map["with_media"] = 0
            }
        }
    }

    fun send() {
        val map = mutableMapOf<String, Any>()
        fillParams(map)
        this.combineMapV3(map)
        EventReporter.onEvent(ArticleApplication.getInstance(), this)
    }
}
