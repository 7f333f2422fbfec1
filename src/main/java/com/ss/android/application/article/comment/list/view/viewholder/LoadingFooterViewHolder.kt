package com.ss.android.application.article.comment.list.view.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.pagenewark.R

/**
 * Loading footer holder
 */
class LoadingFooterViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : RecyclerView.ViewHolder(inflater.inflate(R.layout.comment_list_footer_loading_item, parent, false))
