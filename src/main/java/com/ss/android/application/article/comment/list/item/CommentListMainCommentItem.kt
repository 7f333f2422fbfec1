/*
 * Main comment row carrying the comment, a mutable list of users who liked it (empty by default),
 * and an optional linked article.
 */
package com.ss.android.application.article.comment.list.item

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.detail.model.CommentDetailResp

data class CommentListMainCommentItem(
  override val comment: Comment,
  val likeUsers: MutableList<CommentDetailResp.DiggUser> = ArrayList(),
  val link: CommentDetailResp.Article? = null
) : CommentItemBase()
