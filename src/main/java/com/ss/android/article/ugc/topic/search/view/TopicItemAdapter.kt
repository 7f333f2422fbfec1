/*
 * Binds TopicSelected states to topic rows showing the name and, for selected topics, a check
 * mark; a tap anywhere on the row reports that row's topic.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.search.state.TopicSelected
import com.ss.android.buzz.BuzzTopic
import me.drakeet.multitype.ItemViewBinder

/**
 * A adapter to hold normal [TopicSelected] items.
 */
class TopicItemAdapter(val listener: OnTopicClickListener) :
  ItemViewBinder<TopicSelected, TopicViewHolder>() {

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicViewHolder {
    return TopicViewHolder(inflater, parent)
  }

  override fun onBindViewHolder(holder: TopicViewHolder, item: TopicSelected) {
    // Replaced on each bind so a reused holder reports its current topic.
    holder.itemView.setOnClickListener {
      listener.onTopicClick(item.topic)
    }
    holder.titleTextView.text = item.topic.name
    // INVISIBLE keeps the mark's space, so the layout stays the same either way.
    holder.checkView.visibility = if (item.selected) {
      View.VISIBLE
    } else {
      View.INVISIBLE
    }
  }

  /**
   * A listener to listen the item click area.
   */
  interface OnTopicClickListener {
    fun onTopicClick(topic: BuzzTopic)
  }
}
