/*
 * Inflates the loading-row layout, unattached to its parent, as a RecyclerView item for the topic
 * category panel list.
 */
package com.ss.android.article.ugc.topic.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.ugc.postedit.R

class LoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(
    inflater.inflate(R.layout.ugc_topic_category_panel_list_loading_item, parent, false)
)
