/*
 * Binds a SectionItem to an error row in a multitype list and reports taps on that row through
 * ErrorItemListener, passing back the bound item.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.ugc.postedit.helo.bean.SectionItem
import me.drakeet.multitype.ItemViewBinder

class ErrorItemBinder(val listener: ErrorItemListener) :
  ItemViewBinder<SectionItem, ErrorItemViewHolder>() {

  interface ErrorItemListener {
    fun onItemClick(item: SectionItem)
  }

  override fun onCreateViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
  ): ErrorItemViewHolder {
    return ErrorItemViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: ErrorItemViewHolder, item: SectionItem) {
    // The click listener is set again on every bind, so a recycled row reports the item it was
    // bound to last.
    holder.itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        listener.onItemClick(item)
      }
    })
  }

}
