/*
 * Reply row holding the reply, the comment it answers, and position and more-replies flags.
 */
package com.ss.android.application.article.comment.list.item

import com.ss.android.application.article.comment.Comment

data class CommentListReplyItem(
  override val comment: Comment,
  val replyTo: Comment,
  val isFirstReply: Boolean,
  val isLastReply: Boolean,
  val hasMoreReply: Boolean
) : CommentItemBase()
