/*
 * Binds top-level comment items to a BaseCommentViewHolder chosen by display type. All per-item
 * rendering is left to the holder's bindItem, which receives the same callback on every bind.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.view.vh.dark.DarkNormalCommentHolder
import com.ss.android.application.article.comment.list.view.vh.bubble.CommentBubbleViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder

class CommentItemAdapter(displayType: CommentListDisplayType,
    private val callback: BaseCommentViewHolder.CommentActionListener) :
    BaseCommentAdapter<CommentListCommentItem, BaseCommentViewHolder>(
        displayType) {

  /**
   * The holder owns rendering and click wiring. This adapter only passes the item and the shared
   * callback through.
   */
  override fun onBindViewHolder(holder: BaseCommentViewHolder, item: CommentListCommentItem) {
    holder.bindItem(item, callback)
  }

  /**
   * BUBBLE and NORMAL_DARK get their own holders. Every other type, NORMAL included, gets the
   * reply-package CommentViewHolder, written with its full name.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      BaseCommentViewHolder = when (displayType) {
    CommentListDisplayType.BUBBLE -> CommentBubbleViewHolder(inflater, parent)
    CommentListDisplayType.NORMAL_DARK -> DarkNormalCommentHolder(inflater, parent)
    else -> com.ss.android.application.article.comment.list.view.vh.reply.CommentViewHolder(
        inflater, parent)
  }
}
