/*
 * Dark variant of the normal comment row: a CommentViewHolder built on the dark normal comment
 * layout.
 */
package com.ss.android.application.article.comment.list.view.vh.dark

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.comment.list.view.vh.reply.CommentViewHolder
import com.ss.android.article.pagenewark.R

/**
 * The protected View constructor lets subclasses pass in a different layout while keeping this
 * type.
 */
open class DarkNormalCommentHolder protected constructor(itemView: View) : CommentViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_comment_item_normal_dark, parent, false))
}
