package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.pagenewark.R

/**
 * Header for the reply detail screen, reusing NormalHeaderHolder on a reply header layout.
 */
open class ReplyHeaderNormalHolder(itemView: View) : NormalHeaderHolder(itemView) {

    /**
     * Finds the same header_text id again, so this layout must contain that id too.
     */
    private val headerText: TextView = itemView.findViewById(R.id.header_text)

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_detail_reply_header_normal, parent, false))

    /**
     * Sets the title through its own field, with the same effect as the parent's setTitle.
     */
    override fun setTitle(titleResId: Int) {
        headerText.setText(titleResId)
    }
}
