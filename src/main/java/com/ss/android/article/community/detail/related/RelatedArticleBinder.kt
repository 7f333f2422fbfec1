/*
 * Binds ArticleRelated items into RelatedViewHolder rows for a MultiType list, and hands clicks
 * and impression tracking to a RelatedItemCallback from the owner. On each bind the holder fills
 * its views, the row gets a new click listener, and the row's impression view is registered with
 * the callback's tracker.
 */
package com.ss.android.article.community.detail.related

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.framework.impression.ImpressionEventAdapter
import me.drakeet.multitype.ItemViewBinder

internal class RelatedArticleBinder(val itemCallback: RelatedItemCallback) : ItemViewBinder<ArticleRelated, RelatedViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RelatedViewHolder {
        return RelatedViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RelatedViewHolder, item: ArticleRelated) {
        holder.bind(item)

        // The listener is set on every bind so a recycled row reports the item it now shows, not
        // the one it showed before.
        holder.itemView.setOnClickListener { itemCallback.onItemClick(item) }

        // Registers an impression built from the item against the holder's root view, using the
        // tracker and group the callback returns.
        itemCallback.getImpressionTracker().bindImpression(itemCallback.getImpressionParams(),
                                                           RelatedImpressionFactory.createItemImpression(item), holder.getImpressionView())
    }

    interface RelatedItemCallback {
        fun onItemClick(item: ArticleRelated)

        fun getImpressionTracker(): ImpressionEventAdapter

        fun getImpressionParams(): ImpressionGroup
    }
}
