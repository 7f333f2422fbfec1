/*
 * Holds an inflated error row and exposes its retry view, which RetryAdapter wires to the retry
 * callback.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

/**
 * A list item view holder.
 */
class RetryViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
  inflater.inflate(
    R.layout.ugc_topic_search_list_error_item,
    parent,
    false
  )
) {

  /**
   * Looked up once per holder, not on each bind.
   */
  val retryView: View = itemView.findViewById(R.id.topicSearchRetryView)
}
