/*
 * Maps the no-more footer item to a write-first footer row. The holder class depends on
 * displayType, and a tap on the row calls listener.onItemClick with no item argument.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.FooterNoMoreItem
import com.ss.android.application.article.comment.list.view.vh.reply.FooterWriteFirstHolder
import com.ss.android.application.article.comment.list.view.viewholder.WriteFirstFooterViewHolder

// Item is FooterNoMoreItem
class ActionRowAdapter(displayType: CommentListDisplayType, val listener: ActionRowListener) :
    BaseCommentAdapter<FooterNoMoreItem, WriteFirstFooterViewHolder>(displayType) {

  /**
   * Item data is not read; binding only installs a new click listener, which replaces any left
   * from a recycled holder.
   */
  override fun onBindViewHolder(holder: WriteFirstFooterViewHolder, item: FooterNoMoreItem) {
    holder.itemView.setOnClickListener {
      listener.onItemClick()
    }
  }

  /**
   * NORMAL gets FooterWriteFirstHolder, a WriteFirstFooterViewHolder subtype; every other display
   * type falls back to the base holder.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      WriteFirstFooterViewHolder = when (displayType) {
    CommentListDisplayType.NORMAL -> FooterWriteFirstHolder(inflater, parent)
    else -> WriteFirstFooterViewHolder(inflater, parent)
  }

  interface ActionRowListener {
    fun onItemClick()
  }
}
