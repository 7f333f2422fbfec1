package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

/**
 * A list item view holder.
 */
class EmptyViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
  inflater.inflate(
    R.layout.ugc_topic_search_list_empty_item,
    parent,
    false
  )
)
