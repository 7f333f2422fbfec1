/*
 * Binds one topic chip: its title, a click on the whole row that reports the topic, and colors
 * chosen by selection state, with the selected background taken from the item's category color.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.postedit.R
import com.ss.android.article.ugc.topic.panel.item.CategoryItem2
import com.ss.android.buzz.BuzzTopic
import me.drakeet.multitype.ItemViewBinder

class TopicCategoryItemBinder(val listener: TopicItemListener) : ItemViewBinder<CategoryItem2, TopicCategoryViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TopicCategoryViewHolder {
        return TopicCategoryViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: TopicCategoryViewHolder, item: CategoryItem2) {
        val textView = holder.titleTextView
        textView.text = item.topic.name
        holder.itemView.setOnClickListener {
            listener.onTopicClick(item.topic)
        }

        // Only a GradientDrawable background gets tinted; any other background keeps its own color
        // in both states.
        val bg = textView.background as? GradientDrawable

        val ctx = holder.itemView.context
        if (item.isSelected) {
            textView.setTextColor(ctx.resources.getColor(R.color.c0))
            // An unparsable category color falls back to c6, the same fallback bindHeader uses for
            // the panel header.
            bg?.setColor(try {
                Color.parseColor(item.category.color)
            } catch (e: Exception) {
                ctx.resources.getColor(R.color.c6)
            })
        } else {
            // Unselected chips use fixed c1 text on a b1 background and ignore the category color.
            textView.setTextColor(ctx.resources.getColor(R.color.c1))
            bg?.setColor(ctx.resources.getColor(R.color.b1))
        }
    }

    interface TopicItemListener {
        fun onTopicClick(topic: BuzzTopic)
    }
}
