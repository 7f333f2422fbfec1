/*
 * Binds a TopicsItem to a bar with an add-topic button and a horizontal list of chosen topics. One
 * SelectedTopicAdapter, created lazily, is shared by every view holder this binder creates. The
 * data field keeps the item bound last. Delete taps from the adapter come back through
 * SelectedTopicCallback and are reported with data, so a bind must happen before any delete tap.
 */
package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ss.android.article.ugc.postedit.helo.bean.TopicsItem
import com.ss.android.article.ugc.topic.SelectedTopicCallback
import com.ss.android.article.ugc.topic.SelectedTopicAdapter
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.recyclerview.SpaceItemDecoration
import me.drakeet.multitype.ItemViewBinder

class TopicBarBinder(val listener: TopicBarListener) :
  ItemViewBinder<TopicsItem, TopicBarViewHolder>(),
  SelectedTopicCallback {

  /**
   * Passing this as the callback routes the adapter's delete taps to onDeleteClick.
   */
  private val adapter: SelectedTopicAdapter by lazy {
    SelectedTopicAdapter(null, this)
  }

  interface TopicBarListener {
    fun onAddTopicClick(item: TopicsItem)

    fun onTopicSelected(item: TopicsItem, topic: BuzzTopic)
  }

  /**
   * This field is overwritten on every bind, and reading it before the first bind throws.
   */
  private lateinit var data: TopicsItem

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicBarViewHolder {
    val vh = TopicBarViewHolder(inflater, parent)
    val ctx = vh.itemView.context
    vh.topicsRecyclerView.layoutManager = LinearLayoutManager(
      ctx,
      LinearLayoutManager.HORIZONTAL,
      false
    )
    vh.topicsRecyclerView.addItemDecoration(
      SpaceItemDecoration(ctx, 0, space = 10F)
    )
    vh.topicsRecyclerView.adapter = adapter
    return vh
  }

  override fun onBindViewHolder(holder: TopicBarViewHolder, item: TopicsItem) {
    data = item
    holder.topicsSearchView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        listener.onAddTopicClick(item)
      }
    })
    // With no topics, the tip shows and the list is hidden but keeps its space. The adapter is not
    // cleared, so it still holds the topics that were set last.
    if (item.topics.isEmpty()) {
      holder.topicsAddTipView.visibility = View.VISIBLE
      holder.topicsRecyclerView.visibility = View.INVISIBLE
    } else {
      holder.topicsAddTipView.visibility = View.INVISIBLE
      holder.topicsRecyclerView.visibility = View.VISIBLE
      adapter.setTopics(item.topics.toTypedArray())
    }
  }

  /**
   * A delete tap is reported as onTopicSelected with the bound item. The position is not used.
   */
  override fun onDeleteClick(adapter: SelectedTopicAdapter, topic: BuzzTopic, position: Int) {
    listener.onTopicSelected(data, topic)
  }
}
