/*
 * Defines the base for RecyclerView holders that show a single comment, together with the callback
 * contract they report through. The listener extends CommentActionsView's action listener and the
 * impression host, and adds a comment click, reply and delete permission checks, deletion and
 * statistics lookup.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.view.CommentActionsView
import com.ss.android.application.article.comment.list.view.CommentImpressionHost
import com.ss.android.framework.statistic.params.EventParams

abstract class BaseCommentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Interface handling comment actions, like click and reply
     */
    interface CommentActionListener: CommentActionsView.CommentActionListener, CommentImpressionHost {
        fun onCommentClick(comment: Comment)

        fun canReply(comment: Comment): Boolean

        fun canDelete(comment: Comment): Boolean

        fun onDelete(comment: Comment)

        fun getStatistics(): EventParams
    }

    /**
     * Subclasses receive the listener on every bind along with the CommentListCommentItem to
     * render.
     */
    abstract fun bindItem(item: CommentListCommentItem, listener: CommentActionListener)
}
