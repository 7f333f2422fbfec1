/*
 * Binds the loading footer item and reports it to the callback at bind time. The holder class is
 * the same for every display type.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.FooterLoadingItem
import com.ss.android.application.article.comment.list.view.viewholder.LoadingFooterViewHolder

// Item is FooterLoadingItem
class ItemSelectAdapter(displayType: CommentListDisplayType,
    private val callback: ItemSelectListener) :
    BaseCommentAdapter<FooterLoadingItem, LoadingFooterViewHolder>(displayType) {

  /**
   * The callback runs on each bind, so the same footer can be reported more than once if it is
   * rebound. The holder itself is left untouched.
   */
  override fun onBindViewHolder(holder: LoadingFooterViewHolder, item: FooterLoadingItem) {
    callback.onItemSelected(item)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
      LoadingFooterViewHolder = LoadingFooterViewHolder(inflater, parent)

  interface ItemSelectListener {
    fun onItemSelected(item: FooterLoadingItem)
  }
}
