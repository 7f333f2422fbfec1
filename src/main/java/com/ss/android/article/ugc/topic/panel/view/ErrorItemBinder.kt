/*
 * Binds the error row of the topic panel list: each bound ErrorItem gets a retry click that hands
 * that same item back through ErrorRetryListener.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.topic.panel.item.ErrorItem
import me.drakeet.multitype.ItemViewBinder

class ErrorItemBinder(val listener: ErrorRetryListener) : ItemViewBinder<ErrorItem, ErrorViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorViewHolder {
        return ErrorViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ErrorViewHolder, item: ErrorItem) {
        holder.retryView.setOnClickListener {
            listener.onErrorRetry(item)
        }
    }

    /**
     * Implemented by UgcTopicCategoryPanelFragment, which forwards each retry to its presenter.
     */
    interface ErrorRetryListener {
        fun onErrorRetry(item: ErrorItem)
    }
}
