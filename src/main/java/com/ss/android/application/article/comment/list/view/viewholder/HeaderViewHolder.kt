/*
 * Holds a header row whose only content is one TextView title; it can wrap a given view or inflate
 * comment_list_header itself, and subclasses may override setTitle.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.article.pagenewark.R

/**
 * Header holder
 */
open class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Inflating with attachToRoot false keeps the parent's layout params while leaving
     * RecyclerView to attach the view.
     */
    constructor(inflater: LayoutInflater, parent: ViewGroup) : this(inflater.inflate(R.layout.comment_list_header, parent, false))

    private val headerText = itemView.findViewById<TextView>(R.id.header_text)

    open fun setTitle(@StringRes title: Int) {
        headerText.setText(title)
    }
}
