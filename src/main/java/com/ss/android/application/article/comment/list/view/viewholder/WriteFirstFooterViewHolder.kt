/*
 * Holds the footer prompting the first comment; it binds no data and only inflates
 * comment_list_footer_write_first_item, leaving attachment to RecyclerView.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.pagenewark.R

/**
 * Footer holder prompting to write the first comment
 */
open class WriteFirstFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_footer_write_first_item, parent, false))
}
