/*
 * Supplies the hot-comments header row: every display type gets a plain HeaderViewHolder, and
 * binding sets the fixed buzz_hot_comment title without reading the EmptyStatusItem.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.R
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.EmptyStatusItem
import com.ss.android.application.article.comment.list.view.viewholder.HeaderViewHolder

/**
 * Delegate for hot comments header
 */
class HotCommentsDelegate(displayType: CommentListDisplayType) : BaseCommentAdapter<EmptyStatusItem, HeaderViewHolder>(displayType) {
    override fun onBindViewHolder(holder: HeaderViewHolder, item: EmptyStatusItem) {
        holder.setTitle(R.string.buzz_hot_comment)
    }

    /**
     * The display type held by the base adapter plays no part in choosing this holder, unlike the
     * comment header and other-replies delegates.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(inflater, parent)
    }
}
