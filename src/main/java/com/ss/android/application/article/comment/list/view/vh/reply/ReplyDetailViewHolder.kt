/*
 * Binds one reply comment in the detail layout: impression tracking, avatar, name, auth badge,
 * text, attached image, like state, and touch listeners that forward to the ThreadActionListener.
 * bindItem runs bindContent, then bindActions, then toggles the "view all replies" link, which
 * shows only on the last reply when more replies exist. Tapping the like area sends a like event
 * only if the comment is not yet liked, then goes through SignInGuardHelper, whose onAction
 * callback replays the like animation. The likeHandled flag on this holder blocks another
 * animation until 500 ms after the last one. The override does not call super, so the base class's
 * corner shaping and name span are not applied here.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.bindCommentImage
import com.ss.android.application.article.comment.toImpressionItem
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder.ThreadActionListener
import com.ss.android.application.app.image.loadImage
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder

open class ReplyDetailViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : ReplyItemViewHolder(inflater.inflate(R.layout.comment_list_reply_item_normal, parent, false)) {

    /**
     * Views found by id may be missing from the layout, so they are nullable and every use goes
     * through ?. to skip absent ones.
     */
    private val diggLayout: View? = itemView.findViewById(R.id.digg_layout)
    private val diggView: DetailActionItemView? = itemView.findViewById(R.id.dig_view)
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val userNameView: TextView? = itemView.findViewById(R.id.ss_user)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)

    private val imageContainer: ViewGroup? = itemView.findViewById(R.id.comment_image_container)
    /**
     * Unlike its neighbours, this view is used without a null check during binding, so the layout
     * must contain content_container.
     */
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)

    override fun bindItem(data: CommentListReplyItem, callback: ThreadActionListener) {
        bindContent(data.comment, data.replyTo, callback)
        bindActions(data.comment, callback)

        if (data.isLastReply && data.hasMoreReply) {
            viewAllReplies?.visibility = View.VISIBLE
        } else {
            viewAllReplies?.visibility = View.GONE
        }
    }

    private fun bindContent(
        comment: Comment,
        replyTo: Comment,
        callback: ThreadActionListener
    ) {
        // The impression view comes from the base class, whose cast means the inflated root must
        // be an ImpressionView.
        callback.getImpressionGroup().bindImpression(
            callback.getImpressionTracker(),
            comment.toImpressionItem(callback.getCategoryName()),
            impressionView
        )

        avatarView?.loadImage(comment.userAvatar,
                com.ss.android.media.R.drawable.ic_user_avatar_default, true)
        userNameView?.text = comment.userName
        shiningView?.run {
            ShiningBinder.bind(this, comment.userAuthInfo)
        }
        contentView?.text = comment.text

        // Text that is empty or only whitespace hides the view, so no blank line takes up space.
        contentView?.visibility =
                if (comment.text.isBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

        bindCommentImage(imageContainer, comment)

        // Listeners are replaced on every bind, so a recycled holder forwards the comment it now
        // shows rather than an earlier one.
        itemView.setOnClickListener(ContentClickListener(callback, comment, replyTo))
        itemView.setOnLongClickListener(ContentLongClickListener(callback, comment, replyTo))

        avatarView?.setOnClickListener(AvatarClickListener(callback, comment))

        // Selected state flags the user's own reply, so drawables keyed on the selected state can
        // style it.
        contentContainer.isSelected = comment.isOwnComment()
    }

    private fun bindActions(comment: Comment, callback: ThreadActionListener) {
        // On bind the like state is set without animation; animation only runs from the tap path.
        diggView?.setSelectedWithAnim(comment.isUserDigg, false)
        diggView?.text = ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong())
        diggLayout?.setOnClickListener {
            // The event is sent before the sign-in guard, so it is sent even when the user later
            // cancels sign-in.
            if (!comment.isUserDigg) {
                CommentLikeEvent(comment, callback.getStatistics()).send()
            }

            SignInGuardHelper.guardAction(
                "comment_like", null, itemView.context, callback.getStatistics(), object : SignInCallback {
                    override fun onAction(view: View?, from: String) {
                        tryShowLikeAnimation(comment, callback)
                    }

                    // Cancelling sign-in leaves the like view as it is.
                    override fun onCancel(from: String) {
                    }
                })
        }
    }

    /**
     * One flag per holder, shared by whatever comment it currently shows, and visible to
     * subclasses.
     */
    protected var likeHandled = false
    /**
     * Returns true only when it started an animation; the caller here ignores the result.
     */
    private fun tryShowLikeAnimation(comment: Comment, callback: ThreadActionListener): Boolean {
        if (likeHandled || !callback.canDelete(comment)) {
            return false
        }

        likeHandled = true
        if (comment.isUserDigg) {
            diggView?.setSelectedWithAnim(true, true)
            diggView?.text = ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong())
        } else {
            diggView?.setSelectedWithAnim(false, true)
            diggView?.text = ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong())
        }

        // Allow the next like animation after a short delay
        itemView.postDelayed(object : Runnable {
            override fun run() {
                likeHandled = false
            }
        }, 500)

        return true
    }

    private class ContentClickListener(
        private val callback: ThreadActionListener,
        private val comment: Comment,
        private val replyTo: Comment
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            callback.onThreadClick(comment, replyTo)
        }
    }

    private class ContentLongClickListener(
        private val callback: ThreadActionListener,
        private val comment: Comment,
        private val replyTo: Comment
    ) : View.OnLongClickListener {

        /**
         * Returning the callback's answer means the long press is consumed only when a reply is
         * allowed; otherwise the event passes on.
         */
        override fun onLongClick(view: View): Boolean {
            return callback.canReplyTo(comment, replyTo)
        }
    }

    private class AvatarClickListener(
        private val callback: ThreadActionListener,
        private val comment: Comment,
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            callback.onDelete(comment)
        }
    }
}
