/*
 * Supplies the header row of a comment list, picking both the holder class and the title from the
 * display type kept by the base adapter; onCreateViewHolder and onBindViewHolder branch on that
 * same value, so a NORMAL list gets a NormalHeaderHolder and every other type gets a plain
 * HeaderViewHolder.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.R
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.LoadingItem
import com.ss.android.application.article.comment.list.view.viewholder.HeaderViewHolder
import com.ss.android.application.article.comment.list.view.vh.reply.NormalHeaderHolder

/**
 * Delegate for comment header
 */
class CommentHeaderDelegate(displayType: CommentListDisplayType): BaseCommentAdapter<LoadingItem, HeaderViewHolder>(displayType) {
    override fun onBindViewHolder(holder: HeaderViewHolder, item: LoadingItem) {
        // The LoadingItem is never read; NORMAL shows comments_uppercase and any other display
        // type shows all_comments.
        val title = when(displayType) {
            CommentListDisplayType.NORMAL -> R.string.comments_uppercase
            else -> R.string.all_comments
        }
        holder.setTitle(title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        return when(displayType) {
            CommentListDisplayType.NORMAL -> NormalHeaderHolder(inflater, parent)
            else -> HeaderViewHolder(inflater, parent)
        }
    }
}
