/*
 * Base holder for a reply row in a comment thread: it records an impression, shapes the row's
 * corners from its position among the replies, shows a "view all replies" link on the last row of
 * a truncated list, and sets the text to a span that includes the author name in the colour given
 * by color. The root view must be an ImpressionView and may also be a CommentReplyView. The public
 * constructor inflates the normal reply layout, while subclasses pass their own view through the
 * protected one.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.article.comment.buildNameSpan
import com.ss.android.application.article.comment.toImpressionItem
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder.ThreadActionListener
import com.ss.android.application.article.comment.list.view.widget.CommentReplyView
import com.ss.android.article.pagenewark.R

open class ReplyItemViewHolder protected constructor(view: View) : ThreadViewHolder(view) {

    /**
     * Hard cast: a root that is not an ImpressionView throws ClassCastException when the holder is
     * built.
     */
    private val bind: ImpressionView = itemView as ImpressionView

    /**
     * Lets subclasses read the cast view without being able to replace it.
     */
    protected val impressionView
        get() = bind

    /**
     * Safe cast: a root that is not a CommentReplyView gets null, and corner shaping is skipped.
     */
    private val replyView = itemView as? CommentReplyView

    protected val contentView: TextView? = itemView.findViewById(R.id.ss_content)

    protected val viewAllReplies: TextView? = itemView.findViewById(R.id.view_all_replies)

    /**
     * Colour resource id passed to buildNameSpan; subclasses override it to recolour the name.
     */
    protected open val color: Int
        get() = com.ss.android.media.R.color.c1

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false))

    override fun bindItem(data: CommentListReplyItem, callback: ThreadActionListener) {
        callback.getImpressionGroup().bindImpression(
            callback.getImpressionTracker(),
            data.comment.toImpressionItem(callback.getCategoryName()),
            bind
        )

        // A lone reply passes true for both flags, so it gets both the first-row and last-row
        // corners.
        replyView?.setCorners(data.isFirstReply, data.isLastReply)
        // For example, isLastReply true with hasMoreReply false hides the link.
        if (data.isLastReply && data.hasMoreReply) {
            viewAllReplies?.visibility = View.VISIBLE
        } else {
            viewAllReplies?.visibility = View.GONE
        }

        contentView?.text =
                data.comment.buildNameSpan(itemView.context, color)
        // New listeners on each bind capture the current item, so a recycled row reports the right
        // comment.
        itemView.setOnClickListener(ClickListener(callback, data))
        itemView.setOnLongClickListener(LongClickListener(callback, data))
    }

    private class ClickListener(
        private val callback: ThreadActionListener,
        private val data: CommentListReplyItem
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            callback.onThreadClick(data.comment, data.replyTo)
        }
    }

    private class LongClickListener(
        private val callback: ThreadActionListener,
        private val data: CommentListReplyItem
    ) : View.OnLongClickListener {

        override fun onLongClick(view: View): Boolean {
            return callback.canReplyTo(data.comment, data.replyTo)
        }
    }
}
