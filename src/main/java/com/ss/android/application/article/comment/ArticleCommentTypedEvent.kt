/*
 * Describes the statistics event tagged article_comment_typed. fillParams adds fields to the ones
 * inherited from ArticleCommentEvent, and which fields depend on whether a parent comment is
 * given: with one, the event is a level-1 reply that carries the parent's id and its thread root
 * id; without one, it is a level-0 top-level comment.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.app.core.AccountManager2
import com.ss.android.framework.statistic.params.EventParams

/**
 * Description: article_comment_typed
 */
class ArticleCommentTypedEvent(
    @Transient private val parentComment: Comment?,
    eventHelper: EventParams
) : ArticleCommentEvent(null, eventHelper) {

    override fun getTagName(): String = "article_comment_typed"

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)

        if (parentComment != null) {
            map["to_comment_id"] = parentComment.id.toString()
            // A parent whose threadRootId is not positive is treated as its own root. For example,
            // threadRootId 0 with id 42 gives root_comment_id "42".
            map["root_comment_id"] = (if (parentComment.threadRootId > 0) parentComment.threadRootId else parentComment.id).toString()
            map["level"] = 1
            map["comment_type"] = "comment_reply"
            map["to_hot_comment"] = if (parentComment.isGodComment) 1 else 0
        } else {
            map["level"] = 0
            map["comment_type"] = "comment"
        }

        map["is_hot_comment"] = 0
        map["is_crawled"] = false
        // The position is read from the shared event params, with an empty string as the fallback.
        map["position"] = eventHelper.getStringOr("comment_write_position", "")
        map["login_status"] = if (AccountManager2.getInstance().isLoggedIn) 1 else 0
    }
}
