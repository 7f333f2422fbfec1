/*
 * Binds the Empty search state to a row that only inflates the empty-result layout; the row shows
 * no item data, so binding does nothing.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.search.state.Empty
import me.drakeet.multitype.ItemViewBinder

/**
 * A adapter to hold empty result items.
 */
class EmptyAdapter : ItemViewBinder<Empty, EmptyViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyViewHolder {
    return EmptyViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: EmptyViewHolder, item: Empty) = Unit
}
