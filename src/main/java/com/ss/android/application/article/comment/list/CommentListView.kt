/*
 * Declares what the comment list screen must offer the code driving it: binding items with an
 * optional reply position (-1 by default), opening a comment or the editor, and access to page
 * objects and event params.
 */
package com.ss.android.application.article.comment.list

import android.app.Activity
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.item.CommentListItem
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.params.EventParams

interface CommentListView {
  /**
   * Binds data.
   */
  fun bindData(dataItems: Collection<CommentListItem>, replyPosition: Int = -1)

  /**
   * Show comment page.
   */
  fun showComment(comment: Comment)

  /**
   * Show comment editor.
   */
  fun showCommentEntry(content: String, replyTo: Comment?)

  /**
   * Nullable, so callers must handle a view without a BaseFragment.
   */
  fun getPageHelper(): BaseFragment?

  fun getActivity3(): Activity

  fun getStatisticHelper(): EventParams

  fun getEnterFrom(): String
}
