/*
 * Shows a comment as a chat bubble with a separate like count beside the like icon. bindContent
 * adds the comment's image and marks the user's own comments on the content container, and
 * bindActions wires the like area. A tap on the like area sends a like event when the comment is
 * not yet liked. It then runs the like through SignInGuardHelper. Once handleLike from the parent
 * class reports success, the icon and the count label are refreshed from the comment's current
 * like state and count.
 */
package com.ss.android.application.article.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.bindCommentImage
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder.CommentActionListener
import com.ss.android.application.article.comment.list.view.vh.reply.CommentViewHolder
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.utils.JsonUtils

open class CommentBubbleViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) :
    CommentViewHolder(layoutInflater.inflate(R.layout.comment_list_comment_item_bubble, parent, false)) {

    /**
     * The like area and the count label are looked up as nullable, so every use below is null-safe
     * and a layout without them still binds.
     */
    private val diggLayout: View? = itemView.findViewById(R.id.digg_layout)
    private val digCount: TextView? = itemView.findViewById(R.id.dig_count)
    private val commentImageContainer: ViewGroup? = itemView.findViewById(R.id.comment_image_container)
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)
    private val offsetPx: Int = JsonUtils.dpToPx(4, parent.context).toInt()

    protected fun getDigCountView(): TextView? = digCount

    /**
     * Calls the parent binding first, then adds the image and the own-comment marker on top of
     * what the parent has set.
     */
    override fun bindContent(comment: Comment, callback: CommentActionListener) {
        super.bindContent(comment, callback)

        bindCommentImage(commentImageContainer, comment)

        // The selected state is set on every bind, true or false, so a recycled view never keeps
        // the marker from a comment it showed earlier.
        contentContainer.isSelected = comment.isOwnComment()
    }

    override fun bindActions(comment: Comment, callback: CommentActionListener) {

        // The like icon is set without animation here because this is a plain bind, not a user
        // action, and its text is cleared since the number is shown in digCount instead.
        likeView?.setSelectedWithAnim(comment.isUserDigg, false)
        likeView?.text = ""

        digCount?.run {
            this.isSelected = comment.isUserDigg
            this.text =
                ArticleUtils.formatCount(this@CommentBubbleViewHolder.itemView.context, comment.diggCount.toLong())
        }

        diggLayout?.setOnClickListener {
            // The like event is sent only for a like, not an unlike, and it is sent before the
            // sign-in guard runs.
            if (!comment.isUserDigg) {
                CommentLikeEvent(comment, callback.getStatistics())
                    .send()
            }
            SignInGuardHelper.guardAction(
                "comment_like",
                null,
                this@CommentBubbleViewHolder.itemView.context,
                callback.getStatistics(),
                object : SignInCallback {
                    override fun onCancel(enterFrom: String?) {}

                    // The count is read after handleLike returns, so the label shows whatever
                    // count handleLike has left on the comment; when handleLike returns false
                    // nothing is redrawn.
                    override fun onAction(view: View?, enterFrom: String?) {
                        if (handleLike(comment, callback)) {
                            likeView?.text = ""
                            val diggCount = comment.diggCount.toLong()
                            getDigCountView()?.run {
                                this.isSelected = comment.isUserDigg
                                this.text = ArticleUtils.formatCount(
                                    this@CommentBubbleViewHolder.itemView.context,
                                    diggCount
                                )
                            }
                        }
                    }

                })
        }
    }
}
