/*
 * Comment statistics event tagged rt_comment_like that sends exactly the parameters
 * ArticleCommentEvent fills for the given comment.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

class CommentLikeEvent(comment: Comment, eventHelper: EventParams) :
        ArticleCommentEvent(comment, eventHelper) {
    override fun getTagName(): String = "rt_comment_like"
}
