/*
 * Binds reply items to a ThreadViewHolder picked by display type. Each bind hands the item and the
 * shared thread callback to the holder's bindItem, which does the rendering.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.vh.dark.DarkReplyItemHolder
import com.ss.android.application.article.comment.list.view.vh.bubble.ReplyBubbleViewHolder
import com.ss.android.application.article.comment.list.view.vh.reply.ReplyDetailViewHolder
import com.ss.android.application.article.comment.list.view.vh.reply.ReplyItemViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder

class SubCommentAdapter(displayType: CommentListDisplayType,
    private val callback: ThreadViewHolder.ThreadActionListener) :
    BaseCommentAdapter<CommentListReplyItem, ThreadViewHolder>(displayType) {

  override fun onBindViewHolder(holder: ThreadViewHolder, item: CommentListReplyItem) {
    holder.bindItem(item, callback)
  }

  /**
   * Unlike CommentItemAdapter, NORMAL has its own ReplyDetailViewHolder here. Only types other
   * than BUBBLE, NORMAL_DARK and NORMAL reach ReplyItemViewHolder.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      ThreadViewHolder = when (displayType) {
    CommentListDisplayType.BUBBLE -> ReplyBubbleViewHolder(inflater, parent)
    CommentListDisplayType.NORMAL_DARK -> DarkReplyItemHolder(inflater, parent)
    CommentListDisplayType.NORMAL -> ReplyDetailViewHolder(inflater, parent)
    else -> ReplyItemViewHolder(inflater, parent)
  }
}
