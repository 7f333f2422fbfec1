/*
 * Binds one BuzzTopic to the header item layout. It registers the item's impression under the
 * "topic_history" part with the host's impression manager and group, then shows the cover image or
 * a fallback color and fills in the title and view count. Clicks go back to the host with the same
 * part.
 */
package com.ss.android.article.community.topic.square.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.BaseImpressionViewHolder
import com.ss.android.article.community.topic.square.util.toImpressionItem
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class TopicHeaderViewHolder(inflate: LayoutInflater, parent: ViewGroup, val callBack: TopicSquareHost) : BaseImpressionViewHolder<BuzzTopic>(inflate.inflate(R.layout.community_topic_square_header_item, parent, false)) {
    private val coverImage = itemView.findViewById<SSImageView>(R.id.topic_cover)
    private val titleView = itemView.findViewById<SSTextView>(R.id.topic_item_title)
    private val subTitleView = itemView.findViewById<SSTextView>(R.id.topic_item_sub_title)
    override fun bind(model: BuzzTopic) {
        // bindImpression is called on every bind with the current model, so a recycled holder is
        // bound to its new topic.
        callBack.impressionManager.bindImpression(callBack.impressionGroup, model.toImpressionItem("topic_history"), impressionView)
        val background = model.background
        if(background != null && background.url.isNotEmpty()) {
            coverImage.loadImage(background)
        }else{
            // The drawable is cleared so a recycled holder does not show the previous topic's
            // image over the color; backgroundColor must be a string that Color.parseColor
            // accepts.
            coverImage.setImageDrawable(null)
            coverImage.setBackgroundColor(if (model.backgroundColor != null) Color.parseColor(model.backgroundColor) else (itemView.context.resources.getColor(com.ss.android.media.R.color.c3)))
        }
        titleView.text = model.name
        // The view count is turned into a string and inserted into the topic_card_views format.
        subTitleView.text = String.format(itemView.context.getString(com.ss.android.R.string.topic_card_views), model.viewCount.toString())
        itemView.setOnClickListener { callBack.onTopicClick(model, "topic_history") }
    }
}
