/*
 * Shows a single reply in a thread as a bubble with avatar, user name, verification mark, text,
 * optional image and a like count. bindItem binds the reply and its like controls, then shows the
 * "view all replies" link. Taps on the row, long presses and avatar taps are passed to the
 * ThreadActionListener together with the comment being replied to. A tap on the like area sends a
 * like event for a new like, then passes through SignInGuardHelper before animateLike redraws the
 * like state. The animating flag, reset half a second later, keeps taps that arrive close together
 * from starting a second animation.
 */
package com.ss.android.application.article.comment.list.view.vh.bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.image.loadImage
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.bindCommentImage
import com.ss.android.application.article.comment.toImpressionItem
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.item.CommentListReplyItem
import com.ss.android.application.article.comment.list.view.viewholder.ThreadViewHolder.ThreadActionListener
import com.ss.android.application.article.comment.list.view.vh.reply.ReplyItemViewHolder
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.coremodel.AuthorVerifyInfo
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils

open class ReplyBubbleViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    ReplyItemViewHolder(inflater.inflate(R.layout.comment_list_reply_item_bubble, parent, false)) {

    /**
     * These views are looked up as nullable and used null-safely, except the image and content
     * containers, which are fetched without a nullable type.
     */
    private val diggLayout: View? = itemView.findViewById(R.id.digg_layout)
    private val digView: DetailActionItemView? = itemView.findViewById(R.id.dig_view)
    private val digCount: TextView? = itemView.findViewById(R.id.dig_count)
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val userNameView: TextView? = itemView.findViewById(R.id.ss_user)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)
    private val commentImageContainer = itemView.findViewById<ViewGroup>(R.id.comment_image_container)
    private val contentContainer = itemView.findViewById<View>(R.id.content_container)

    // Blocks repeated like animations until the running one has finished.
    protected var animating = false

    override fun bindItem(data: CommentListReplyItem, callback: ThreadActionListener) {
        bindComment(data.comment, data.replyTo, callback)
        bindDigAction(data.comment, callback)
        // The link shows only on the last reply of a thread that has more replies; for example,
        // isLastReply true with hasMoreReply false hides it. Both branches set the visibility so a
        // recycled holder does not keep the old value.
        if (data.isLastReply && data.hasMoreReply) {
            viewAllReplies?.visibility = View.VISIBLE
        } else {
            viewAllReplies?.visibility = View.GONE
        }
    }

    private fun bindComment(comment: Comment, commentTo: Comment, callback: ThreadActionListener) {

        // Registers this reply with the listener's impression group and tracker, keyed by the
        // category name, so its display on screen can be tracked.
        callback.getImpressionGroup().bindImpression(
            callback.getImpressionTracker(),
            comment.toImpressionItem(callback.getCategoryName()),
            impressionView
        )
        avatarView?.loadImage(
            comment.userAvatar,
            com.ss.android.media.R.drawable.ic_user_avatar_default,
            true
        )
        userNameView?.text = comment.userName
        // The verification info is parsed once. It is added to the user name only in the community
        // version, while the shining view is bound whenever the layout has one.
        val verifyInfo: AuthorVerifyInfo = UserTypeUtils.parseAuthorVerifyInfo(comment.userAuthInfo)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.setAuthorVerify(userNameView, verifyInfo)
        }
        shiningView?.let { ShiningBinder.bind(it, verifyInfo) }

        contentView?.text = comment.text
        // A reply with blank text, such as one with only an image, hides the text view so it
        // leaves no empty space.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        bindCommentImage(commentImageContainer, comment)

        itemView.setOnClickListener {
            callback.onThreadClick(comment, commentTo)
        }
        itemView.setOnLongClickListener {
            // The listener's result is returned as the long-click result, which tells Android
            // whether the press was handled.
            callback.canReplyTo(comment, commentTo)
        }

        avatarView?.setOnClickListener {
            callback.onDelete(comment)
        }

        // Set on every bind so a recycled bubble does not keep the own-comment marker from an
        // earlier reply.
        contentContainer.isSelected = comment.isOwnComment()
    }

    private fun bindDigAction(comment: Comment, callback: ThreadActionListener) {

        // Drawn without animation because this is a bind, not a user tap.
        digView?.setSelectedWithAnim(comment.isUserDigg, false)
        digCount?.run {
            this.isSelected = comment.isUserDigg
            this.text =
                ArticleUtils.formatCount(this@ReplyBubbleViewHolder.itemView.context, comment.diggCount.toLong())
        }

        diggLayout?.setOnClickListener {
            // The event goes out only when the comment is not yet liked, before sign-in is
            // checked.
            if (!comment.isUserDigg) {
                CommentLikeEvent(comment, callback.getStatistics())
                    .send()
            }
            SignInGuardHelper.guardAction(
                "comment_like",
                null,
                this@ReplyBubbleViewHolder.itemView.context,
                callback.getStatistics(),
                object : SignInCallback {
                    override fun onCancel(enterFrom: String?) {}

                    override fun onAction(view: View?, enterFrom: String?) {
                        animateLike(comment, callback)
                    }

                })
        }
    }

    /**
     * The icon and count are drawn from the comment's current isUserDigg and diggCount. The two
     * branches differ only in the selected value. The result is true when the redraw ran; onAction
     * ignores it.
     */
    private fun animateLike(comment: Comment, callback: ThreadActionListener): Boolean {
        // Returns false and changes nothing while an earlier animation is still running, or when
        // callback.canDelete returns false for this comment.
        if (animating || !callback.canDelete(comment)) {
            return false
        }
        animating = true
        if (comment.isUserDigg) {
            digView?.setSelectedWithAnim(true, true)
            digCount?.run {
                this.isSelected = true
                this.text = ArticleUtils.formatCount(this@ReplyBubbleViewHolder.itemView.context, comment.diggCount.toLong())

            }
        } else {
            digView?.setSelectedWithAnim(false, true)
            digCount?.run {
                this.isSelected = false
                this.text = ArticleUtils.formatCount(this@ReplyBubbleViewHolder.itemView.context, comment.diggCount.toLong())

            }
        }
        // The flag is cleared 500 ms later on the view's message queue, so taps in that window
        // return false without redrawing.
        itemView.postDelayed({
            animating = false
        }, 500)
        return true
    }
}
