/*
 * Supplies the top-replies header row with a plain HeaderViewHolder for any display type, titled
 * with top_replies.
 */
package com.ss.android.application.article.comment.list.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.R
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.item.LoadingStatusItem
import com.ss.android.application.article.comment.list.view.viewholder.HeaderViewHolder

/**
 * Delegate for top replies header
 */
class TopRepliesDelegate(displayType: CommentListDisplayType) : BaseCommentAdapter<LoadingStatusItem, HeaderViewHolder>(displayType) {

    /**
     * The LoadingStatusItem carries nothing used here; binding only sets a fixed string resource,
     * so re-binding a recycled holder always gives the same title.
     */
    override fun onBindViewHolder(holder: HeaderViewHolder, item: LoadingStatusItem) {
        holder.setTitle(R.string.top_replies)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(inflater, parent)
    }
}
