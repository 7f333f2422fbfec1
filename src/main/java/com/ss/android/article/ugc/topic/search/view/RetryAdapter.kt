/*
 * Binds the Failure state to an error row whose retry view calls back the listener when tapped;
 * the error carried by Failure is not shown.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.search.state.Failure
import me.drakeet.multitype.ItemViewBinder

/**
 * A adapter to hold error items.
 */
class RetryAdapter(val listener: OnRetryListener) :
  ItemViewBinder<Failure, RetryViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RetryViewHolder {
    return RetryViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: RetryViewHolder, item: Failure) {
    // Set on each bind because holders are reused; the new listener replaces any earlier one.
    holder.retryView.setOnClickListener {
      listener.onRetry()
    }
  }

  /**
   * A listener to listen the item click area.
   */
  interface OnRetryListener {

    fun onRetry()
  }
}
