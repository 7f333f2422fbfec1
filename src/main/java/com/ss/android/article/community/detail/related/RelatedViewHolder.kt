/*
 * Row holder for a related article: it inflates the related-item layout into the parent without
 * attaching it, and fills a cover image, a duration label and a title from an ArticleRelated.
 */
package com.ss.android.article.community.detail.related

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.kit.string.StringUtils

internal class RelatedViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.buzz_community_detail_content_related_item, parent, false)) {

    /**
     * Each view is looked up once, on first access, and then reused across binds of the same
     * holder.
     */
    val coverImageView: SSImageView? by lazy {
        itemView.findViewById<SSImageView>(R.id.iv_related_item_cover)
    }
    val timeTextView: TextView? by lazy {
        itemView.findViewById<TextView>(R.id.tv_related_item_time)
    }
    val titleTextView: TextView? by lazy {
        itemView.findViewById<TextView>(R.id.tv_related_item_title)
    }
    /**
     * The cast requires the layout's root view to implement ImpressionView, or building the holder
     * throws ClassCastException.
     */
    private val impressionView: ImpressionView = itemView as ImpressionView

    fun getImpressionView(): ImpressionView {
        return impressionView
    }

    fun bind(article: ArticleRelated) {
        val context = itemView.context
        val imageInfo = article.mLargeImage
        GlideImageLoader.loadImage(context, imageInfo, coverImageView!!)

        // The video duration goes to StringUtils.secondsToTimer as seconds converted to Double,
        // and the result becomes the time label.
        val time = StringUtils.secondsToTimer(article.mVideo.duration.toDouble())
        timeTextView?.text = time

        titleTextView?.text = article.mTitle
    }
}
