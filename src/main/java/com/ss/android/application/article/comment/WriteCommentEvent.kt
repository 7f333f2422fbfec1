/*
 * Statistics event tagged rt_write_comment. It replaces the inherited comment id fields with reply
 * fields taken from the parent comment, when one is given, and marks the level and type from
 * whether that parent exists.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.app.core.AccountManager2
import com.ss.android.framework.statistic.params.EventParams

class WriteCommentEvent(
    @Transient private val parentComment: Comment?,
    eventHelper: EventParams
) : ArticleCommentEvent(null, eventHelper) {

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        // A missing value becomes an empty string; any other value is converted with toString.
        val position: String = eventHelper.getString("comment_write_position")?.toString() ?: ""
        map["position"] = position

        // These inherited ids are removed first, so a top-level write sends neither, and a reply
        // sends only the to_comment_id set below.
        map.remove("comment_id")
        map.remove("to_comment_id")

        if (parentComment != null) {
            map["to_comment_id"] = parentComment.id.toString()
            map["root_comment_id"] = (if (parentComment.threadRootId > 0) parentComment.threadRootId else parentComment.id).toString()
            map["to_hot_comment"] = if (parentComment.isGodComment) 1 else 0
        }
        // The level is 0 without a parent and 1 with one, matching comment_type "comment" or
        // "comment_reply".
        map["level"] = if (parentComment == null) 0 else 1
        map["comment_type"] = if (parentComment == null) "comment" else "comment_reply"
        map["is_hot_comment"] = 0
        map["is_crawled"] = 0
        map["login_status"] = if (AccountManager2.getInstance().isLoggedIn) 1 else 0
    }

    override fun getTagName(): String = "rt_write_comment"
}
