/*
 * Binds the Loading state to a spinner row, and uses the binding of that row as the signal to ask
 * the listener for the next page.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.search.state.Loading
import me.drakeet.multitype.ItemViewBinder

/**
 * A adapter to hold loading items.
 */
class LoadMoreAdapter(private val listener: OnLoadMoreListener) :
  ItemViewBinder<Loading, SearchLoadingViewHolder>() {

  override fun onCreateViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup
  ): SearchLoadingViewHolder {
    return SearchLoadingViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: SearchLoadingViewHolder, item: Loading) {
    // This fires on every bind of a Loading row, so rebinding after a list refresh asks for a page
    // again.
    listener.onLoadMore()
  }

  /**
   * Called when the loading item is bound.
   */
  interface OnLoadMoreListener {

    fun onLoadMore()
  }
}
