/*
 * Shows the chosen topics, each with a delete button, from the adapter's own mutable copy; a null
 * array starts it empty. A delete click only goes to the callback, which decides whether to call
 * removeAt.
 */
package com.ss.android.article.ugc.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.BuzzTopic

class SelectedTopicAdapter(topics : Array<BuzzTopic>?, private val callback: SelectedTopicCallback) :
  RecyclerView.Adapter<SelectedTopicViewHolder>() {

  private val topics: MutableList<BuzzTopic> = topics?.toMutableList() ?: mutableListOf()

  override fun onBindViewHolder(holder: SelectedTopicViewHolder, position: Int) {
    val topic = topics[position]
    holder.bind(topic, View.OnClickListener {
      // The position is read when the click happens, so it reflects removals made since binding;
      // it is NO_POSITION if the holder is detached.
      callback.onDeleteClick(this, topic, holder.adapterPosition)
    })
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedTopicViewHolder {
    return SelectedTopicViewHolder(LayoutInflater.from(parent.context), parent)
  }

  override fun getItemCount() = topics.size

  fun removeAt(position: Int) {
    topics.removeAt(position)
    notifyItemRemoved(position)
  }

  fun setTopics(topics: Array<BuzzTopic>?) {
    this.topics.clear()
    if (topics != null) {
      this.topics += topics
    }
    notifyDataSetChanged()
  }
}
