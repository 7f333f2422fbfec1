/*
 * Sealed base for list items that wrap a Comment, exposed as comment.
 */
package com.ss.android.application.article.comment.list.item

import com.ss.android.application.article.comment.Comment

sealed class CommentItemBase : CommentListItem() {
  /**
   * Comment model.
   */
  abstract val comment: Comment
}
