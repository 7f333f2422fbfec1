package com.ss.android.application.article.comment.list

import com.ss.android.application.article.comment.CommentListConfig

/**
 * Redeclares getDisplayType from CommentListConfig with the type CommentListDisplayType.
 */
interface CommentListDisplayProvider : CommentListConfig {
  override fun getDisplayType(): CommentListDisplayType
}
