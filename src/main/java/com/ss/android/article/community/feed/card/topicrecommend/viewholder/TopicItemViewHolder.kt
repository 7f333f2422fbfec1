/*
 * Binds one topic row: cover, name and view count, plus a click listener and an impression
 * listener. The row is recycled, so each bind swaps out the previous listeners. Clicks go to the
 * shared callback's onTopicClick. An impression is logged each time the row attaches to the
 * window.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.community.topic.square.util.TopicEventLogger
import com.ss.android.article.community.topic.square.util.toJson
import com.ss.android.article.community.topic.square.view.TopicSquareActions
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class TopicItemViewHolder(inflate: LayoutInflater, parent: ViewGroup,
                          val callBack: TopicSquareActions) : BaseViewHolder<BuzzTopic>(inflate.inflate(R.layout.community_topic_recommend_item, parent, false)) {

    private val cover = itemView.findViewById<SSImageView>(R.id.topic_cover)

    private val title = itemView.findViewById<SSTextView>(R.id.topic_item_title)

    private val subtitle = itemView.findViewById<SSTextView>(R.id.topic_item_sub_title)

    private var attachListener: View.OnAttachStateChangeListener? = null

    override fun bind(model: BuzzTopic) {
        val image = model.background
        // With no image or an empty URL, the cover becomes a solid color: backgroundColor parsed
        // by Color.parseColor, which throws on a malformed string, or the c3 resource when it is
        // null.
        if (image == null || image.getUrl().isEmpty()) {
            cover.setBackgroundColor(model.backgroundColor?.let { Color.parseColor(it) } ?:  itemView.context.resources.getColor(com.ss.android.media.R.color.c3))
        } else {
            cover.loadImage(image)
        }
        title.text = model.name
        val countStr = itemView.context.getString(com.ss.android.R.string.topic_card_views)
        // viewCount is turned into a string first, so the format string gets text for its
        // placeholder.
        subtitle.text = String.format(countStr, model.viewCount.toString())
        bindTopic(model)
    }

    fun bindTopic(model: BuzzTopic) {
        // The new listener holds the current model, so a recycled row opens the topic it now
        // shows.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                callBack.onTopicClick(model, "channel_list_card")
            }
        })
        // Without this removal, each rebind would add another listener, and every attach would log
        // once per old model.
        if (attachListener != null) {
            itemView.removeOnAttachStateChangeListener(attachListener)
        }
        attachListener = object : View.OnAttachStateChangeListener {
            // This runs on every attach, so a row scrolled away and back logs another impression.
            override fun onViewAttachedToWindow(view: View?) {
                val params = callBack.getEventParamHelper()
                TopicEventLogger.logTopicImpression(itemView.context,
                        model.toJson("channel_list_card",
                                params),
                        params)
            }

            override fun onViewDetachedFromWindow(v: View?) {

            }

        }
        itemView.addOnAttachStateChangeListener(attachListener)
    }

}
