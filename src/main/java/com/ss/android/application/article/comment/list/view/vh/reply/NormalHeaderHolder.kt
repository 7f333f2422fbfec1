/*
 * Section header for the comment list, built on the normal header layout. setTitle sets its text
 * from a string resource id.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.comment.list.view.viewholder.HeaderViewHolder
import com.ss.android.article.pagenewark.R

open class NormalHeaderHolder(itemView: View) : HeaderViewHolder(itemView) {

    /**
     * Must exist in every layout passed in, because the non-null type makes a missing view fail at
     * construction.
     */
    private val headerText: TextView = itemView.findViewById(R.id.header_text)

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_normal_header, parent, false))

    override fun setTitle(titleResId: Int) {
        headerText.setText(titleResId)
    }
}
