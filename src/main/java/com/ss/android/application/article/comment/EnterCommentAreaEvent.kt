/*
 * Statistics event tagged enter_comment_area that carries the inherited parameters without a
 * comment.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

class EnterCommentAreaEvent(eventHelper: EventParams) :
        ArticleCommentEvent(null, eventHelper) {
    override fun getTagName(): String = "enter_comment_area"
}
