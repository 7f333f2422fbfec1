/*
 * Describes the statistics event tagged comment_post_icon_click. When a parent comment is given,
 * fillParams marks the event as a level-1 reply with the parent and root ids; otherwise it marks a
 * level-0 comment. Position and login state are added in both cases.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.app.core.AccountManager2
import com.ss.android.framework.statistic.params.EventParams

/**
 * Description: comment_post_icon_click
 */
class CommentPostIconClickEvent(
    @Transient private val parentComment: Comment?,
    eventHelper: EventParams
) : ArticleCommentEvent(null, eventHelper) {

    override fun getTagName(): String = "comment_post_icon_click"

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)

        if (parentComment != null) {
            map["to_comment_id"] = parentComment.id.toString()
            // Falls back to the parent's own id when threadRootId is not positive. For example,
            // threadRootId 0 with id 7 sends "7".
            map["root_comment_id"] = (if (parentComment.threadRootId > 0) parentComment.threadRootId else parentComment.id).toString()
            map["level"] = 1
            map["comment_type"] = "comment_reply"
            map["to_hot_comment"] = if (parentComment.isGodComment) 1 else 0
        } else {
            map["level"] = 0
            map["comment_type"] = "comment"
        }

        map["is_hot_comment"] = 0
        map["is_crawled"] = 0
        map["position"] = eventHelper.getStringOr("comment_write_position", "")
        // login_status is 1 only when AccountManager2 reports a logged-in user.
        map["login_status"] = if (AccountManager2.getInstance().isLoggedIn) 1 else 0
    }
}
