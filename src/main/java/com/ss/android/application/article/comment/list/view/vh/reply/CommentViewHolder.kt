/*
 * Binds one comment into a list row: the info bar, avatar, name with verify marks, hot icon,
 * foldable text and like button. bindItem unwraps the list item, then bindComment fills the info
 * bar, the content and the actions, in that order. Taps on the like button pass through a sign-in
 * guard before handleLike updates the like view. The likeInProgress flag, which subclasses share,
 * blocks repeat likes for 500 ms. Subclasses supply other layouts through the protected
 * constructor and may override bindContent or bindActions.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.common.utility.NetworkUtils
import com.ss.android.application.app.image.loadImage
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentContentTextView
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.toImpressionItem
import com.ss.android.application.article.comment.list.item.CommentListCommentItem
import com.ss.android.application.article.comment.list.view.CommentActionsView
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder.CommentActionListener
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils

open class CommentViewHolder protected constructor(itemView: View) : BaseCommentViewHolder(itemView) {

    constructor(inflater: LayoutInflater, parent: ViewGroup)
            : this(inflater.inflate(R.layout.comment_list_comment_item_normal, parent, false))

    /**
     * While true, handleLike returns false at once; only the delayed post in handleLike clears it.
     */
    protected var likeInProgress = false
    protected val likeView: DetailActionItemView? = itemView.findViewById(R.id.dig_view)
    /**
     * An unchecked cast: every layout given to this holder must have an ImpressionView root, or
     * construction throws.
     */
    private val impressionView = itemView as ImpressionView
    private val avatarView: SSImageView? = itemView.findViewById(R.id.ss_avatar)
    private val userNameView: TextView? = itemView.findViewById(R.id.ss_user)
    private val shiningView: ShiningView? = itemView.findViewById(R.id.shining_view)
    private val contentView: TextView? = itemView.findViewById(R.id.ss_content)
    private val hotIconView: View? = itemView.findViewById(R.id.hot_icon)
    private val infoBinder = CommentActionsView(itemView.findViewById(R.id.info_container))

    /**
     * Read once, at construction, from the layout's CommentContentTextView, and 0 when there is
     * none. bindContent puts it back for each top-level comment after a non-top-level bind has
     * lifted the width limit.
     */
    private val maxEms = (contentView as? CommentContentTextView)?.maxEms ?: 0

    override fun bindItem(data: CommentListCommentItem, callback: CommentActionListener) {
        bindComment(data.comment, callback)
    }

    protected fun bindComment(comment: Comment, callback: CommentActionListener) {
        // A comment counts as highlighted when isOwnComment() is true for it.
        val highlighted = comment.isOwnComment()
        infoBinder.bind(comment, highlighted, callback)
        infoBinder.setReportVisible(false)

        bindContent(comment, callback)
        bindActions(comment, callback)
    }

    protected open fun bindActions(comment: Comment, listener: CommentActionListener) {
        // Restores the selected state from isUserDigg with false as the second argument, whereas
        // handleLike passes true.
        likeView?.setSelectedWithAnim(comment.isUserDigg, false)
        likeView?.setOnClickListener {
            // The like event is sent only when the comment is not yet liked, and before the
            // sign-in guard runs, so it does not depend on the guard's result.
            if (!comment.isUserDigg) {
                CommentLikeEvent(comment, listener.getStatistics()).send()
            }
            // handleLike runs only from onAction, and onCancel does nothing, so a cancelled guard
            // leaves the view as it is.
            SignInGuardHelper.guardAction("comment_like", null, likeView.context, listener.getStatistics(), object : SignInCallback {
                override fun onAction(view: View?, eventName: String) {
                    handleLike(comment, listener)
                }

                override fun onCancel(eventName: String) {
                }
            })
        }
        setLikeCount(comment.diggCount.toLong())
    }

    private fun setLikeCount(count: Long) {
        likeView?.text = ArticleUtils.formatCount(itemView.context, count)
    }

    /**
     * Returns false and does nothing while a like is in progress or when
     * listener.canDelete(comment) is false; the guard callback ignores the result.
     */
    protected fun handleLike(comment: Comment, listener: CommentActionListener): Boolean {
        if (likeInProgress || !listener.canDelete(comment)) return false
        // Set before any view work, so a second tap within 500 ms fails the check above.
        likeInProgress = true
        // The view is selected when isUserDigg is true and deselected otherwise. The comment
        // itself is not changed here, so the state and count show what it already holds.
        if (comment.isUserDigg) {
            likeView?.setSelectedWithAnim(true, true)
        } else {
            likeView?.setSelectedWithAnim(false, true)
        }
        setLikeCount(comment.diggCount.toLong())
        // allow the next like after a short delay
        itemView.postDelayed({ likeInProgress = false }, 500)
        return true
    }

    protected open fun bindContent(comment: Comment, callback: CommentActionListener) {
        // Registers this row with the impression tracker, using the category name from the
        // callback.
        callback.getImpressionGroup().bindImpression(
                callback.getImpressionTracker(),
                comment.toImpressionItem(callback.getCategoryName()),
                impressionView
        )

        if (avatarView != null) {
            // Falls back to the default avatar drawable.
            avatarView.loadImage(comment.userAvatar, com.ss.android.media.R.drawable.ic_user_avatar_default, true)
        }

        userNameView?.text = comment.userName
        // The verify info is parsed on every bind. It is added to the name only in the community
        // version, but the shining view gets it whenever the layout has one.
        val info = UserTypeUtils.parseAuthorVerifyInfo(comment.userAuthInfo)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.bindVerifyInfo(userNameView, info)
        }
        shiningView?.let {
            ShiningBinder.bind(it, info)
        }
        // INVISIBLE rather than GONE, so the icon's space is kept and the row layout does not
        // shift.
        hotIconView?.visibility = if (comment.isGodComment) View.VISIBLE else View.INVISIBLE
        // Top-level comments can fold and get the stored maxEms. Other comments lose folding and
        // get an unbounded max width.
        if (comment.isTopLevel) {
            (contentView as? CommentContentTextView)?.setFoldEnabled(true)
            contentView?.maxEms = maxEms
        } else {
            (contentView as? CommentContentTextView)?.setFoldEnabled(false)
            contentView?.maxWidth = Integer.MAX_VALUE
        }
        contentView?.text = comment.text
        // Blank text, whitespace included, hides the view entirely.
        contentView?.visibility = if (comment.text.isBlank()) View.GONE else View.VISIBLE

        itemView.setOnClickListener {
            // With no network, a toast is shown and onCommentClick is not called.
            if (NetworkUtils.isNetworkAvailable(it.context)) {
                callback.onCommentClick(comment)
            } else {
                ToastUtils.showResText(com.ss.android.R.string.no_network, Toast.LENGTH_SHORT)
            }
        }
        // The result of canReply also tells Android whether the long press was consumed.
        itemView.setOnLongClickListener { callback.canReply(comment) }
        // Tapping the avatar is forwarded to callback.onDelete.
        avatarView?.setOnClickListener { callback.onDelete(comment) }

    }
}
