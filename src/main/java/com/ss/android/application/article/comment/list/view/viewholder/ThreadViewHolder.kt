/*
 * Defines the base for holders that bind a CommentListReplyItem. Its listener is an impression
 * host but not a CommentActionsView listener; the click and reply-permission callbacks take both a
 * comment and a reply, while the delete check and deletion take one comment.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.CommentImpressionHost
import com.ss.android.framework.statistic.params.EventParams

abstract class ThreadViewHolder(view: View): RecyclerView.ViewHolder(view) {

    interface ThreadActionListener: CommentImpressionHost {
        fun onThreadClick(comment: Comment, reply: Comment)

        fun canReplyTo(comment: Comment, reply: Comment): Boolean

        fun canDelete(comment: Comment): Boolean

        fun onDelete(comment: Comment)

        fun getStatistics(): EventParams
    }

    abstract fun bindItem(item: CommentListReplyItem, listener: ThreadActionListener)
}
