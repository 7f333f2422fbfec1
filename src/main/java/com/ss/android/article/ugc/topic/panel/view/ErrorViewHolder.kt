/*
 * Inflates the error row layout unattached, since RecyclerView adds the view itself, and exposes
 * the retry view that ErrorItemBinder wires to its listener.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R
import kotlinx.android.synthetic.main.ugc_topic_category_panel_list_error_item.view.*

class ErrorViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.ugc_topic_category_panel_list_error_item, parent, false)) {

    val retryView = itemView.buzzTopicCategoryPanelListErrorRetryView
}
