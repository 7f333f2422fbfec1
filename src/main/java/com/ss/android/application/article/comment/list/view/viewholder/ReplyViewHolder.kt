/*
 * Defines the base for holders that bind a CommentListMainCommentItem, with a listener that
 * extends the comment action contract with reply clicks, which carry a CommentDetailResp.Article,
 * and reply deletion.
 */
package com.ss.android.application.article.comment.list.view.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.detail.model.CommentDetailResp
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem

abstract class ReplyViewHolder(view: View): RecyclerView.ViewHolder(view) {

    interface ReplyActionListener: BaseCommentViewHolder.CommentActionListener {
        fun onReplyClick(comment: Comment, article: CommentDetailResp.Article)

        fun onReplyDelete(comment: Comment)
    }

    abstract fun bindItem(item: CommentListMainCommentItem, listener: ReplyActionListener)
}
