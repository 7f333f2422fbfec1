/*
 * Backs a paged topic picker. It holds a topic list, a selected list matched by id, and, in
 * LOADING or RETRY mode, a footer row after the last topic. Binding the footer in LOADING asks the
 * listener for more topics, and new pages arrive through appendTopics. Row clicks toggle selection
 * before the listener is told.
 */
package com.ss.android.article.ugc.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.buzz.BuzzTopic

class TopicPickerAdapter(topics: Array<BuzzTopic>, selectedTopics: Array<BuzzTopic>, private val callback: TopicPickerListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  // Footer modes: hidden, loading or retry
  companion object {
    const val DEFAULT = 0
    const val LOADING = 1
    const val RETRY = 2
  }

  private var inflater: LayoutInflater? = null

  private var mode: Int = DEFAULT

  private val topicList: MutableList<BuzzTopic> = topics.toMutableList()
  private val selectedTopicList: MutableList<BuzzTopic> = selectedTopics.toMutableList()

  var selectedTopics: Array<BuzzTopic>
    get() = selectedTopicList.toTypedArray()
    set(value) {
      selectedTopicList.clear()
      selectedTopicList.addAll(value)
      notifyDataSetChanged()
    }

  var topics: Array<BuzzTopic>
    get() = topicList.toTypedArray()
    set(value) {
      topicList.clear()
      topicList.addAll(value)
      notifyDataSetChanged()
    }

  /**
   * Footer visibility before and after the change picks the notify call, and the footer is always
   * at index topicList.size. Example: with 10 topics, going from DEFAULT to LOADING inserts item
   * 10, and going from LOADING to RETRY changes item 10.
   */
  fun setMode(mode: Int) {
    if (this.mode == mode) return
    val previousShowFooter = shouldShowFooter()
    this.mode = mode

    if (previousShowFooter && !shouldShowFooter()) {
      notifyItemRemoved(topicList.size)
    } else if (!previousShowFooter && shouldShowFooter()) {
      notifyItemInserted(topicList.size)
    } else {
      notifyItemChanged(topicList.size)
    }
  }

  private fun shouldShowFooter(): Boolean {
    return mode == RETRY || mode == LOADING
  }

  override fun getItemViewType(position: Int): Int {
    // A position equal to the topic count is the footer, and 1 marks a topic row. The footer's
    // type value RETRY also covers LOADING.
    return if (position == topicList.size) RETRY else 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    if (inflater == null) {
      inflater = LayoutInflater.from(parent.context)
    }
    return if (viewType == 1) {
      TopicItemViewHolder(inflater!!, parent)
    } else {
      FooterViewHolder(inflater!!, parent)
    }
  }

  override fun getItemCount(): Int {
    return if (shouldShowFooter()) topicList.size + 1 else topicList.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is TopicItemViewHolder) {
      val topic = topicList[position]
      val isSelected = isSelected(topic)
      holder.bind(topic, isSelected)
      holder.itemView.setOnClickListener {
        toggleSelection(topic)
        callback.onTopicClick(this, topic)
      }
    } else if (holder is FooterViewHolder) {

      // Each bind of the footer in LOADING mode requests the next page, starting from the current
      // topic count.
      if (mode == LOADING) {
        holder.showLoading()
        callback.onLoadMore(this, topicList.size)
      } else {
        holder.showRetry()
        holder.retryView.setOnClickListener {
          callback.onRetry(this, topicList.size)
        }
      }
    }
  }

  fun toggleSelection(topic: BuzzTopic) {
    if (topicList.contains(topic)) {
      // Selection is matched by id, while the membership check and the notified index rely on
      // topicList's equals. A topic not in topicList is ignored.
      val selectedTopic = selectedTopicList.firstOrNull { it.id == topic.id }
      if (selectedTopic != null) {
        selectedTopicList.remove(selectedTopic)
      } else {
        selectedTopicList.add(topic)
      }
      notifyItemChanged(topicList.indexOf(topic))
    }
  }

  fun isSelected(topic: BuzzTopic) = selectedTopicList.any { it.id == topic.id }

  fun appendTopics(topics: Array<BuzzTopic>) {
    var curSize = topicList.size
    topicList.addAll(topics)
    // An empty list gets a full refresh; otherwise only the new range is inserted. Example: 20
    // topics plus 10 new ones notifies insertions at positions 20 to 29.
    if (curSize <= 0) {
      notifyDataSetChanged()
    } else {
      notifyItemRangeInserted(curSize, topics.size)
    }
  }
}
