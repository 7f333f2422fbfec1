/*
 * Binds the main comment shown above a reply list to a ReplyViewHolder picked by display type.
 * Rendering and action wiring are delegated to the holder's bindItem with the shared reply
 * callback.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.view.vh.dark.DarkMainCommentHolder
import com.ss.android.application.article.comment.list.view.vh.bubble.MainCommentBubbleViewHolder
import com.ss.android.application.article.comment.list.view.vh.reply.MainCommentViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ReplyViewHolder

class ReplyListAdapter(displayType: CommentListDisplayType,
    private val callback:
    ReplyViewHolder.ReplyActionListener) :
    BaseCommentAdapter<CommentListMainCommentItem, ReplyViewHolder>(
        displayType) {

  /**
   * The same callback instance goes to every bound holder.
   */
  override fun onBindViewHolder(holder: ReplyViewHolder, item: CommentListMainCommentItem) {
    holder.bindItem(item, callback)
  }

  /**
   * BUBBLE and NORMAL_DARK have dedicated holders, and all other types, NORMAL included, use
   * MainCommentViewHolder.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyViewHolder =
      when (displayType) {
        CommentListDisplayType.BUBBLE -> MainCommentBubbleViewHolder(
            inflater, parent)
        CommentListDisplayType.NORMAL_DARK -> DarkMainCommentHolder(inflater, parent)
        else -> MainCommentViewHolder(inflater, parent)
      }
}
