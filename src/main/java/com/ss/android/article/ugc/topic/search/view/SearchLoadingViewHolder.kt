/*
 * Supplies a RecyclerView holder that only inflates the topic search loading row; it binds no data
 * and holds no state.
 */
package com.ss.android.article.ugc.topic.search.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.ugc.postedit.R

/**
 * attachToRoot is false because RecyclerView adds the item view to its parent itself.
 */
class SearchLoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        inflater.inflate(
            R.layout.ugc_topic_search_list_loading_item,
            parent, false
        )
    )
