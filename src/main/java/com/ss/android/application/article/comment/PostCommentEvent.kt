/*
 * Statistics event sent for a posted comment. The tag depends on whether the comment is top-level
 * or a reply, and only replies get extra fields describing the parent comment.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

class PostCommentEvent(comment: Comment, @Transient private val parentComment: Comment?,
                       eventHelper: EventParams)
    : ArticleCommentEvent(comment, eventHelper) {

    /**
     * A null or top-level comment is tagged rt_post_comment, and a reply is tagged
     * rt_comment_post_comment.
     */
    override fun getTagName(): String =
        if (this.comment == null || this.comment!!.isTopLevel) {
            "rt_post_comment"
        } else {
            "rt_comment_post_comment"
        }

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        map["position"] = eventHelper.getStringOr("comment_write_position", "")

        // A missing parent or an empty parent image list gives to_media 0. to_hot_comment is added
        // only when a parent is present.
        if (this.comment != null && !this.comment!!.isTopLevel) {
            val imageList = parentComment?.imageList
            if (imageList.isNullOrEmpty()) {
                map["to_media"] = 0
            } else {
                val image = imageList[0]
                map["to_media"] = 1
                map["to_media_type"] = if (image.isGif) "gif" else "local_img"
            }
            parentComment?.let {
                map["to_hot_comment"] = if (it.isGodComment) 1 else 0
            }
        }
    }
}
