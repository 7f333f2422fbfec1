/*
 * Holds an inflated topic row and caches its title and check mark views so TopicItemAdapter can
 * fill them on each bind without new lookups.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

/**
 * A list item view holder.
 */
class TopicViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
  inflater.inflate(
    R.layout.ugc_topic_search_list_data_item,
    parent,
    false
  )
) {

  val titleTextView: TextView = itemView.findViewById(R.id.buzzTopicSearchListItemTextView)
  /**
   * TopicItemAdapter shows it only for selected topics.
   */
  val checkView: View = itemView.findViewById(R.id.ugcTopicSearchListItemCheckView)
}
