/*
 * Holder for the trailing explore-more row; tapping it calls the shared callback's reset.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.article.community.feed.card.topicrecommend.model.ExploreMoreModel
import com.ss.android.article.community.topic.square.view.TopicSquareActions
import com.ss.android.article.pagenewark.R

class ExploreMoreViewHolder(inflate: LayoutInflater,
                            parent: ViewGroup,
                            val callBack: TopicSquareActions) : BaseViewHolder<ExploreMoreModel>(
        inflate.inflate(R.layout.community_topic_recommend_item_expolre_more,
                parent, false)) {

    override fun bind(model: ExploreMoreModel) {
        // The model is unused; a new listener replaces the old one on each bind, so only one is
        // active.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                callBack.reset()
            }
        })
    }

}
