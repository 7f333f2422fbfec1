/*
 * Footer row asking the user to write the first comment, built on the normal footer layout. The
 * View constructor lets subclasses supply their own layout.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.view.viewholder.WriteFirstFooterViewHolder
import com.ss.android.article.pagenewark.R

open class FooterWriteFirstHolder(itemView: View) : WriteFirstFooterViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_footer_write_first_item_normal, parent, false))
}
