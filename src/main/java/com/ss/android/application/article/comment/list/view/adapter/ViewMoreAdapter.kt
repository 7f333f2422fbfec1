/*
 * Binds the error footer item so that it shows the stored error and offers a retry. A tap goes
 * through the holder to listener.onViewMore, which takes no argument.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.CommentListFooterErrorItem
import com.ss.android.application.article.comment.list.view.viewholder.ErrorFooterViewHolder

class ViewMoreAdapter(displayType: CommentListDisplayType, val listener: ViewMoreListener) :
    BaseCommentAdapter<CommentListFooterErrorItem, ErrorFooterViewHolder>(displayType) {

  /**
   * Shows item.e and retries through onViewMore when tapped; a fresh click listener
   * replaces the old one on every bind.
   */
  override fun onBindViewHolder(holder: ErrorFooterViewHolder, item: CommentListFooterErrorItem) {
    holder.bindError(item.e, View.OnClickListener {
      listener.onViewMore()
    })
  }

  /**
   * One holder class serves all display types; displayType is not read here.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      ErrorFooterViewHolder = ErrorFooterViewHolder(inflater, parent)

  /**
   * The callback carries no item or error, so the listener cannot tell which error row was tapped.
   */
  interface ViewMoreListener {
    fun onViewMore()
  }
}
