package com.ss.android.application.article.comment.list

import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.params.EventParams

/**
 * UI callbacks from the comment list. onViewCreated hands over the view, data source and event
 * params, and these are available only after the view has been created.
 */
interface CommentListActions {
  /**
   * User clicks on a comment.
   */
  fun onCommentClick(comment: Comment)

  /**
   * User clicks the entry to a comment editor.
   */
  fun onWriteCommentEntryClick(content: String, replyTo: Comment? = null)

  /**
   * Clicks a comment like button.
   */
  fun onDiggClick(comment: Comment)

  /**
   * Load more.
   */
  fun onLoadMore()

  /**
   * Pull to refresh.
   */
  fun onListRefresh()

  /**
   * Clicks retry after error.
   */
  fun onRetry()

  /**
   * A callback that tells CommentListAction implementation it can do stuff after view has been created.
   */
  fun onViewCreated(view: CommentListView, dataSource: CommentListDataSource, helper: EventParams)

  /**
   * If [comment] can be deleted.
   */
  fun isDeletable(comment: Comment): Boolean

  /**
   * Clicks delete comment.
   */
  fun onDeleteClick(comment: Comment)

  /**
   * Clicks report comment.
   */
  fun onReportClick(comment: Comment)

  fun onScrollToBottom()

  /**
   * Starts loading once the view has been created; detach ends it with the view.
   */
  fun onStart()

  fun detach()
}
