/*
 * Binds the loading footer, an EmptyItem, where binding itself is the trigger: each time the row
 * is bound, the listener is asked to load more and given the row's adapter position.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.panel.item.EmptyItem
import me.drakeet.multitype.ItemViewBinder

class LoadingItemBinder(private val listener: LoadMoreListener) : ItemViewBinder<EmptyItem, LoadingViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingViewHolder {
        return LoadingViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: LoadingViewHolder, item: EmptyItem) {
        listener.onLoadMore(holder.adapterPosition)
    }

    interface LoadMoreListener {
        fun onLoadMore(position: Int)
    }
}
