/*
 * Maps the empty-list footer item to a write-own footer row. The holder class depends on
 * displayType, and a tap on the row calls listener.onRowClick without the item.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.FooterEmptyItem
import com.ss.android.application.article.comment.list.view.vh.reply.FooterWriteOwnHolder
import com.ss.android.application.article.comment.list.view.viewholder.WriteOwnFooterViewHolder

// Item is FooterEmptyItem
class DetailRowAdapter(displayType: CommentListDisplayType, val listener: DetailRowListener) :
    BaseCommentAdapter<FooterEmptyItem, WriteOwnFooterViewHolder>(displayType) {

  /**
   * The item is ignored; each bind swaps in a new click listener on the whole row.
   */
  override fun onBindViewHolder(holder: WriteOwnFooterViewHolder, item: FooterEmptyItem) {
    holder.itemView.setOnClickListener {
      listener.onRowClick()
    }
  }

  /**
   * Only NORMAL uses FooterWriteOwnHolder, a WriteOwnFooterViewHolder subtype; all other types use
   * the base holder.
   */
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      WriteOwnFooterViewHolder =
      when (displayType) {
        CommentListDisplayType.NORMAL -> FooterWriteOwnHolder(inflater, parent)
        else -> WriteOwnFooterViewHolder(inflater, parent)
      }

  interface DetailRowListener {
    fun onRowClick()
  }
}
