/*
 * Supplies the data behind a comment list: group and item ids, the main comment count, the current
 * items, and an asynchronous load that returns a Deferred list of items, with 20 per page by
 * default. Builder methods turn one Comment into list rows for its likes, the comment alone, the
 * comment with replies, its replies and its footers. The replies builder also takes a
 * ResultCallback2 to report its outcome.
 */
package com.ss.android.application.article.comment.list

import android.content.Context
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.item.CommentListItem
import kotlinx.coroutines.Deferred

interface CommentListDataSource {

  interface ResultCallback2 {
    /**
     * exception defaults to null, so callers reporting success can omit it.
     */
    fun onResult(success: Boolean, exception: Exception? = null)
  }

  companion object

  /**
   * Main comment group id.
   */
  val groupId: Long

  val itemId: Long

  /**
   * Main comment count.
   */
  val count: Int

  /**
   * Current items.
   */
  val items: List<CommentListItem>

  /**
   * Loads comments.
   */
  fun loadComments(
    context: Context,
    pageSize: Int = 20
  ): Deferred<List<CommentListItem>>

  /**
   * Builds like items.
   */
  fun buildLikeItems(comment: Comment): List<CommentListItem>

  /**
   * Builds not replied items.
   */
  fun buildItems(comment: Comment): List<CommentListItem>

  /**
   * Builds replied items.
   */
  fun buildItemsWithReplies(
    comment: Comment,
    loadMore: Boolean,
    callback: ResultCallback2
  ): List<CommentListItem>


  fun buildReplyItems(comment: Comment): List<CommentListItem>
  fun buildFooterItems(comment: Comment): List<CommentListItem>
}
