/*
 * Statistics event tagged enter_comment_detail that adds the comment's id as by_comment_id.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

/**
 * Description: enter_comment_detail
 */
class EnterCommentDetailEvent(
    comment: Comment,
    eventHelper: EventParams
) : ArticleCommentEvent(comment, eventHelper) {

    override fun getTagName(): String = "enter_comment_detail"

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        // The !! throws if the inherited comment field is null.
        map["by_comment_id"] = this.comment!!.id.toString()
    }
}
