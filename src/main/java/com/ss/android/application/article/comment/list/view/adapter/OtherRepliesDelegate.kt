/*
 * Supplies the other-replies header row; the title is always other_replies whatever the item or
 * display type, while the holder class depends on the display type, with NORMAL lists using
 * ReplyHeaderNormalHolder and every other type a plain HeaderViewHolder.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.R
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.EmptyItem
import com.ss.android.application.article.comment.list.view.viewholder.HeaderViewHolder
import com.ss.android.application.article.comment.list.view.vh.reply.ReplyHeaderNormalHolder

/**
 * Delegate for other replies header
 */
class OtherRepliesDelegate(displayType: CommentListDisplayType) : BaseCommentAdapter<EmptyItem, HeaderViewHolder>(displayType) {
    override fun onBindViewHolder(holder: HeaderViewHolder, item: EmptyItem) {
        holder.setTitle(R.string.other_replies)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        // Both branches must yield a HeaderViewHolder, because onBindViewHolder calls setTitle on
        // whatever holder is created here.
        return when (displayType) {
            CommentListDisplayType.NORMAL -> ReplyHeaderNormalHolder(inflater, parent)
            else -> HeaderViewHolder(inflater, parent)
        }
    }
}
