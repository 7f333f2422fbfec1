/*
 * Footer row asking the user to write their own comment, built on the normal write-own footer
 * layout.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.view.viewholder.WriteOwnFooterViewHolder
import com.ss.android.article.pagenewark.R

class FooterWriteOwnHolder(itemView: View) : WriteOwnFooterViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_footer_write_own_normal_item, parent, false))
}
