/*
 * Holds the footer row of the topic list. The row shows either a progress indicator or a retry
 * view, and each setter shows one and hides the other. The adapter attaches its retry click
 * handler through retryView.
 */
package com.ss.android.article.ugc.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.ugc.common.R
import kotlinx.android.extensions.LayoutContainer

class FooterViewHolder(inflater : LayoutInflater, parent : ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_topic_footer, parent, false)),
    LayoutContainer {
    override val containerView : View
        get() = itemView

    private val loadingProgressView : View = itemView.findViewById(R.id.loadingProgressView)
    private val loadingRetryView : View = itemView.findViewById(R.id.loadingRetryView)

    /**
     * Exposed so the owner can attach a click listener to the retry view.
     */
    val retryView: View
        get() = loadingRetryView

    fun showLoading() {
        loadingProgressView.visibility = View.VISIBLE
        loadingRetryView.visibility = View.GONE
    }

    fun showRetry() {
        loadingProgressView.visibility = View.GONE
        loadingRetryView.visibility = View.VISIBLE
    }
}
