package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

/**
 * Sends a null comment, so only params from eventHelper apply.
 */
class EnterCommentAreaEvent(eventHelper: EventParams) :
        ArticleCommentEvent(null, eventHelper) {
    override val tagName: String
        get() = "enter_comment_area"
}
