/*
 * Binds ExploreMoreModel items to explore-more cards in a multitype RecyclerView adapter. Each
 * created holder gets the host viewed as TopicSquareActions, and binding passes the model to that
 * holder's bind.
 */
package com.ss.android.article.community.topic.square.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.community.feed.card.topicrecommend.model.ExploreMoreModel
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.BaseViewHolder
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.ExploreMoreViewHolder
import com.ss.android.article.community.topic.square.view.TopicSquareActions
import com.ss.android.article.community.topic.square.view.TopicSquareHost
import me.drakeet.multitype.ItemViewBinder

class TopicRecommendBinder(
    private val displayType: TopicDisplayType,
    private val callBack: TopicSquareHost
) : ItemViewBinder<ExploreMoreModel, BaseViewHolder<ExploreMoreModel>>() {
    /**
     * The adapter calls this once per new holder, and every holder it returns is the same
     * explore-more type.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<ExploreMoreModel> {
        return createHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ExploreMoreModel>, item: ExploreMoreModel) {
        bindHolder(holder, item)
    }

    protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder<ExploreMoreModel> {
        // The host given to the constructor must also implement TopicSquareActions, or this cast
        // throws ClassCastException when the first holder is created.
        return ExploreMoreViewHolder(inflater, parent, callBack as TopicSquareActions)
    }

    protected fun bindHolder(holder: BaseViewHolder<ExploreMoreModel>, item: ExploreMoreModel) {
        holder.bind(item)
    }
}
