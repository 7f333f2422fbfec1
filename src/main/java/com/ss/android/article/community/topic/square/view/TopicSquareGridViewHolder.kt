/*
 * Binds a BuzzTopic to a grid item for the "topic_latest" part. Unlike the header holder, it
 * defers the impression binding to an attach-state listener, so the topic is bound to the
 * impression manager each time the item view is attached to the window. Each bind removes the
 * previous listener first, so one listener stays registered per holder.
 */
package com.ss.android.article.community.topic.square.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.image.loadImage
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.BaseImpressionViewHolder
import com.ss.android.article.community.topic.square.util.toImpressionItem
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class TopicSquareGridViewHolder(inflate: LayoutInflater, parent: ViewGroup, val callBack: TopicSquareHost): BaseImpressionViewHolder<BuzzTopic>(inflate.inflate(R.layout.community_topic_squre_grid_item, parent, false)) {
    private val coverImage = itemView.findViewById<SSImageView>(R.id.topic_cover)
    private val topicName = itemView.findViewById<SSTextView>(R.id.topic_name)
    /**
     * Holds the listener added by the latest bindContent so the next call can remove it.
     */
    private var attachStateListener : View.OnAttachStateChangeListener? = null

    override fun bind(model: BuzzTopic) {
        bindContent(model)
        itemView.setOnClickListener {
            callBack.onTopicClick(model, "topic_latest")
        }
    }
    fun bindContent(model: BuzzTopic) {
        // The drawable is cleared on both branches, so a recycled holder does not keep the old
        // image under the fallback color.
        coverImage.setImageDrawable(null)
        val background = model.background
        if(background != null && background.url.isNotEmpty()) {
            coverImage.loadImage(background)
        }else{
            coverImage.setBackgroundColor(if (model.backgroundColor != null) Color.parseColor(model.backgroundColor) else (itemView.context.resources.getColor(com.ss.android.media.R.color.c3)))
        }
        topicName.text = model.name
        attachStateListener?.let { itemView.removeOnAttachStateChangeListener(it) }
        // The impression is reported each time the item is attached to the window
        attachStateListener = object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {

            }

            override fun onViewAttachedToWindow(v: View?) {
                // The model is captured per bind; removing the old listener above stops a stale
                // topic from being bound on attach.
                callBack.impressionManager.bindImpression(callBack.impressionGroup, model.toImpressionItem("topic_latest"), impressionView)
            }

        }
        itemView.addOnAttachStateChangeListener(attachStateListener)
    }
}
