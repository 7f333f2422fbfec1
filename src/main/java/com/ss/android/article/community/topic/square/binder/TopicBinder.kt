/*
 * Binds BuzzTopic items to header cards in a multitype RecyclerView adapter. Creating a holder
 * makes a TopicHeaderViewHolder wired to the host, and binding passes the topic to that holder's
 * bind. Unlike the grid binder, it leaves the card's layout params as they were inflated.
 */
package com.ss.android.article.community.topic.square.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.BaseViewHolder
import com.ss.android.article.community.topic.square.view.TopicHeaderViewHolder
import com.ss.android.article.community.topic.square.view.TopicSquareHost
import com.ss.android.buzz.BuzzTopic
import me.drakeet.multitype.ItemViewBinder

class TopicBinder(
    private val displayType: TopicDisplayType,
    private val callBack: TopicSquareHost
) : ItemViewBinder<BuzzTopic, BaseViewHolder<BuzzTopic>>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<BuzzTopic> {
        return createHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BuzzTopic>, item: BuzzTopic) {
        bindHolder(holder, item)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<BuzzTopic> {
        // HORIZONTAL_HEARD_CARD and every other display type produce the same header holder, so
        // displayType does not change the result.
        return when (displayType) {
            TopicDisplayType.HORIZONTAL_HEARD_CARD -> TopicHeaderViewHolder(inflater, parent, callBack)
            else -> TopicHeaderViewHolder(inflater, parent, callBack)
        }
    }

    protected fun bindHolder(viewHolder: BaseViewHolder<BuzzTopic>, topic: BuzzTopic) {
        viewHolder.bind(topic)
    }
}
