package com.ss.android.application.article.comment.list

/**
 * Read through CommentListDisplayProvider.displayType to pick how the list is drawn.
 */
enum class CommentListDisplayType {
  NORMAL,

  BUBBLE,

  /**
   * Normal with dark background.
   */
  NORMAL_DARK
}
