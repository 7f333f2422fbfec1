/*
 * Shows a list of topics as rows and updates them with a diff. The binder picks each row's view
 * type and builds its holder. setTopics keeps the diff callback and the adapter's own list in
 * step, then sends only the changed rows to the RecyclerView.
 */
package com.ss.android.article.community.feed.card.topicrecommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.community.feed.card.topicrecommend.binder.TopicViewHolderBinder
import com.ss.android.article.community.feed.card.topicrecommend.model.ExploreMoreModel
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.ExploreMoreViewHolder
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.TopicItemViewHolder
import com.ss.android.article.community.feed.card.topicrecommend.util.TopicItemsDiffCallBack
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.impression.ImpressionRecyclerAdapter
import com.ss.android.framework.statistic.params.EventParams

class TopicListAdapter(private val context: Context,
                       private val topics: MutableList<BuzzTopic>,
                       private val eventParamHelper: EventParams) : ImpressionRecyclerAdapter() {

    /**
     * Gets the current items at construction and again in each setTopics call, before
     * calculateDiff runs.
     */
    private val diffCallback = TopicItemsDiffCallBack()

    private val binder: TopicViewHolderBinder

    init {
        binder = TopicViewHolderBinder(context, eventParamHelper)
    }

    init {
        // The list passed in is kept by reference and changed in place by setTopics, so the
        // caller's list changes too.
        diffCallback.setItems(topics)
    }

    /**
     * Example: going from [A, B, empty] to [A, C, empty] yields a change at index 1 instead of a
     * full refresh.
     */
    fun setTopics(data: List<BuzzTopic>) {
        diffCallback.setItems(data)
        topics.clear()
        topics.addAll(data)
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return binder.createViewHolder(viewType, LayoutInflater.from(context), parent)
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun getItemViewType(position: Int): Int {
        // Because the type is worked out from each item, an empty topic at any position is shown
        // as an explore-more row.
        return binder.getViewType(topics[position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The when has no else, so any other holder type is left unbound; the explore-more row
        // gets a new empty model because it shows no topic data.
        when (holder) {
            is TopicItemViewHolder -> holder.bind(topics[position])
            is ExploreMoreViewHolder -> holder.bind(ExploreMoreModel())
        }
    }

}
