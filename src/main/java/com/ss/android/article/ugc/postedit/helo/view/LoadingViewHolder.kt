package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.R

/**
 * 仅用于展示"加载中"的ui
 */
class LoadingViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder
  (inflater.inflate(R.layout.ugc_post_edit_topic_loading_item, parent, false))
