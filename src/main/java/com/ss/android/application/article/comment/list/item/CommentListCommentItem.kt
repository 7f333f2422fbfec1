/*
 * Plain comment row; data class, so equality follows the Comment.
 */
package com.ss.android.application.article.comment.list.item

import com.ss.android.application.article.comment.Comment

data class CommentListCommentItem(override val comment: Comment) : CommentItemBase()
