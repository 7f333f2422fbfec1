/*
 * Row holder for a pickable topic. Its views are looked up once, when the holder is built. bind
 * then fills in the name, a locale-formatted view count, a check mark and an icon.
 */
package com.ss.android.article.ugc.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.UgcManager
import com.ss.android.application.app.image.loadImage
import com.ss.android.buzz.BuzzTopic
import com.ss.android.ugc.common.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.app.CountFormatUtils
import kotlinx.android.extensions.LayoutContainer

class TopicItemViewHolder(inflater : LayoutInflater, parent : ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_topic_pick, parent, false)),
    LayoutContainer {
    override val containerView : View
        get() = itemView

    private val titleView : TextView = itemView.findViewById(R.id.topic_title)
    private val descView : TextView = itemView.findViewById(R.id.topic_desc)
    private val checkedView : View = itemView.findViewById(R.id.topic_checked)
    private val iconView : SSImageView = itemView.findViewById(R.id.topic_icon)

    fun bind(topic : BuzzTopic, isChecked : Boolean) {
        titleView.text = topic.name

        // The locale is read from UgcManager settings on every bind, so count formatting follows
        // the provider's current value.
        val locale = UgcManager.getInstance().settings.localeProvider.invoke()
        descView.text = descView.context.getString(
                R.string.topic_view_count,
                CountFormatUtils.formatCount(descView.context, topic.viewCount, locale))

        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift when selection toggles.
        checkedView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE

        iconView.loadImage(topic.avatar, R.drawable.pic_tag, true)
    }
}
