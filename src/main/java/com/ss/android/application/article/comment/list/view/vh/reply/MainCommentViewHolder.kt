/*
 * Binds one main comment into a list row: the action bar, author, text, image, like button, a
 * strip of liker avatars and an optional article link card. bindItem runs bindHeader, then
 * bindLikeUsers, then bindArticleLink, and bindHeader in turn runs bindComment and bindDigAction.
 * All child views are looked up once at construction and are nullable, so each bind step skips
 * views the inflated layout lacks. The likeAnimating flag is shared between like clicks and a
 * delayed reset, so taps close together don't overlap.
 */
package com.ss.android.application.article.comment.list.view.vh.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionView
import com.ss.android.application.app.image.loadImage
import com.ss.android.application.article.article.ArticleUtils
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.CommentLikeEvent
import com.ss.android.application.article.comment.bindCommentImage
import com.ss.android.application.article.comment.toImpressionItem
import com.ss.android.application.article.comment.isOwnComment
import com.ss.android.application.article.comment.list.detail.model.CommentDetailResp
import com.ss.android.application.article.comment.list.item.CommentListMainCommentItem
import com.ss.android.application.article.comment.list.view.CommentActionsView
import com.ss.android.application.article.comment.list.view.viewholder.BaseCommentViewHolder.CommentActionListener
import com.ss.android.application.article.comment.list.view.viewholder.ReplyViewHolder
import com.ss.android.application.article.comment.list.view.viewholder.ReplyViewHolder.ReplyActionListener
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.uilib.utils.TextViewUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.utils.JsonUtils

/**
 * Subclasses pass their own inflated view through the protected constructor. The public one
 * inflates the default layout without attaching it to the parent.
 */
open class MainCommentViewHolder protected constructor(view: View) : ReplyViewHolder(view) {

    constructor(inflater: LayoutInflater, parent: ViewGroup) :
            this(inflater.inflate(R.layout.comment_list_main_comment_normal, parent, false))

    /**
     * The root view is cast directly, so a layout whose root is not an ImpressionView fails here
     * at construction.
     */
    private val impressionView = view as ImpressionView
    private val avatarView = view.findViewById(R.id.ss_avatar) as SSImageView?
    private val userNameView = view.findViewById(R.id.ss_user) as TextView?
    private val shiningView = view.findViewById(R.id.shining_view) as ShiningView?
    private val hotIcon = view.findViewById(R.id.hot_icon) as View?
    private val contentView = view.findViewById(R.id.ss_content) as TextView?
    private val imageContainer = view.findViewById(R.id.comment_image_container) as ViewGroup?
    protected val digView = view.findViewById(R.id.dig_view) as DetailActionItemView?
    private val infoContainer: CommentActionsView = CommentActionsView(view.findViewById(R.id.info_container))
    /**
     * The strip has exactly five avatar slots, so likers past the fifth are never drawn. Every
     * lookup goes through the container, so a layout without it leaves all slots and the count
     * view null.
     */
    private val likeAvatarContainer = view.findViewById(R.id.like_avatar_container) as ViewGroup?
    private val likeAvatars: Array<SSImageView?> = arrayOf(likeAvatarContainer?.findViewById(R.id.like_avatar_0) as SSImageView?
        , likeAvatarContainer?.findViewById(R.id.like_avatar_1) as SSImageView?
        , likeAvatarContainer?.findViewById(R.id.like_avatar_2) as SSImageView?
        , likeAvatarContainer?.findViewById(R.id.like_avatar_3) as SSImageView?
        , likeAvatarContainer?.findViewById(R.id.like_avatar_4) as SSImageView?)
    private val likesCountView = likeAvatarContainer?.findViewById(R.id.likes_count) as TextView?
    private val articleLinkContainer = view.findViewById<View>(R.id.article_link_container)
    private val articleLinkImage = articleLinkContainer?.findViewById(R.id.article_link_image) as SSImageView?
    private val articleLinkTitle = articleLinkContainer?.findViewById(R.id.article_link_title) as TextView?

    private val cornerRadii: FloatArray

    /**
     * The optional sections start hidden, and only bindLikeUsers or bindArticleLink makes them
     * visible.
     */
    init {
        likeAvatarContainer?.visibility = View.GONE
        articleLinkContainer?.visibility = View.GONE

        // only the left corners are rounded
        val dp4 = JsonUtils.dpToPx(4, view.context)
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners in that order, so only the first and last pairs are non-zero.
        cornerRadii = floatArrayOf(dp4, dp4, 0f, 0f, 0f, 0f, dp4, dp4)
    }

    /**
     * The header is bound first, and the like strip and link card are then shown or hidden on
     * every bind, so a recycled row keeps nothing from its previous comment.
     */
    override fun bindItem(data: CommentListMainCommentItem, callback: ReplyActionListener) {
        val comment = data.comment
        bindHeader(data, callback)
        bindLikeUsers(data.likeUsers, comment, callback)
        bindArticleLink(comment, data.link, callback)
    }

    protected fun bindHeader(data: CommentListMainCommentItem, callback: ReplyActionListener) {
        val comment = data.comment
        val ownComment = comment.isOwnComment()
        infoContainer.bind(comment, ownComment, callback)
        // This runs after bind, so the hidden report action is the last state applied to the
        // action bar.
        infoContainer.setReportVisible(false)
        bindComment(comment, callback)
        bindDigAction(data, callback)
    }

    protected fun bindComment(comment: Comment, callback: CommentActionListener) {
        // The root view is registered with the caller's impression group, keyed by an item built
        // from the comment and the category name.
        callback.getImpressionGroup().bindImpression(callback.getImpressionTracker(), comment.toImpressionItem(callback.getCategoryName()), impressionView)

        avatarView?.let {
            it.loadImage(comment.userAvatar, com.ss.android.media.R.drawable.ic_user_avatar_default, true)
        }

        userNameView?.let {
            it.text = comment.userName
        }

        // The author info is parsed once and shared by the verify decoration, which applies only
        // in the community build, and the shining view.
        val authorInfo = UserTypeUtils.parseAuthorInfo(comment.userAuthInfo)
        if (CommunityConfig.isCommunityVersion()) {
            TextViewUtils.applyAuthorVerify(userNameView, authorInfo)
        }
        shiningView?.let {
            ShiningBinder.bind(it, authorInfo)
        }

        hotIcon?.let {
            // INVISIBLE keeps the icon's space, so the layout does not shift between hot and
            // ordinary comments.
            it.visibility = if (comment.isGodComment) View.VISIBLE else View.INVISIBLE
        }

        contentView?.let {
            it.text = comment.text
            // Text that is empty or only whitespace collapses the content view completely.
            it.visibility = if (comment.text.isNotBlank()) View.VISIBLE else View.GONE
        }

        bindCommentImage(imageContainer, comment)

        // The listeners are created fresh on each bind and capture the current comment, so a
        // recycled row never acts on the comment it showed before.
        itemView.setOnClickListener(CommentClickListener(callback, comment))
        itemView.setOnLongClickListener(CommentLongClickListener(callback, comment))
        avatarView?.setOnClickListener(AvatarClickListener(callback, comment))
    }

    /**
     * This is true for 500 ms after a like state change, during which further changes are refused.
     */
    protected var likeAnimating = false

    protected open fun bindDigAction(data: CommentListMainCommentItem, callback: ReplyActionListener) {
        val comment = data.comment
        digView?.run {
            setText(ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong()))
            setDigState(comment.isUserDigg, false)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The like event is sent before the sign-in guard, and only if the comment is
                    // not yet liked at tap time, so it is sent even when sign-in is then
                    // cancelled.
                    if (!comment.isUserDigg) {
                        CommentLikeEvent(comment, callback.getStatistics()).send()
                    }
                    // The state change runs only through onAction, once the guard lets the
                    // "comment_like" action proceed. Cancelling does nothing.
                    SignInGuardHelper.guardAction("comment_like", null, digView!!.context, callback.getStatistics(), object : SignInCallback {
                        override fun onAction(view: View?, from: String?) {
                            animateLikeState(comment, callback)
                        }

                        override fun onCancel(from: String?) {

                        }
                    })
                }
            })
        }
    }

    /**
     * Returns false without touching the view while an earlier change is still inside its 500 ms
     * window, or when callback.canDelete refuses the comment. Otherwise it sets the flag, redraws
     * the button from the comment's current fields and returns true. For example, a second tap 200
     * ms after the first returns false.
     */
    protected fun animateLikeState(comment: Comment, callback: ReplyActionListener): Boolean {
        if (likeAnimating) return false
        if (!callback.canDelete(comment)) return false

        likeAnimating = true
        if (comment.isUserDigg) {
            digView?.setDigState(true, true)
            digView?.setText(ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong()))
        } else {
            digView?.setDigState(false, true)
            digView?.setText(ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong()))
        }
        // The reset is posted on itemView, so it runs on the main thread after the delay even if
        // the row has since been rebound.
        itemView.postDelayed(object : Runnable {
            override fun run() {
                likeAnimating = false
            }
        }, 500)

        return true
    }

    /**
     * A null article hides the card and returns early, so a card left over from a recycled row is
     * not shown.
     */
    private fun bindArticleLink(comment: Comment, article: CommentDetailResp.Article?, callback: ReplyActionListener) {
        if (article == null) {
            articleLinkContainer?.visibility = View.GONE
            return
        }

        articleLinkContainer?.visibility = View.VISIBLE
        articleLinkImage?.let {
            it.loadImage(article.thumbnail, corners = cornerRadii)
        }
        articleLinkTitle?.setText(article.title)
        articleLinkContainer?.setOnClickListener(ArticleLinkClickListener(callback, comment, article))
    }

    protected fun bindLikeUsers(likeUsers: List<CommentDetailResp.DiggUser>, comment: Comment, listener: ReplyActionListener) {
        // With no likes the whole strip is hidden, including its count and avatars.
        if (comment.diggCount > 0) {
            likeAvatarContainer?.visibility = View.VISIBLE
            likeAvatarContainer?.setOnClickListener(LikeAvatarClickListener(listener, comment))
            // The plural form is chosen from the raw diggCount, while the displayed number is the
            // formatted count.
            likesCountView?.setText(itemView.resources.getQuantityString(com.ss.android.R.plurals.comment_detail_like_with_param,
                    comment.diggCount,
                    ArticleUtils.formatCount(itemView.context, comment.diggCount.toLong())))
            if (likeUsers.isNotEmpty()) {
                // Slots are filled in order and the rest are hidden. For example, diggCount 3 with
                // two users shows slots 0 and 1 and hides slots 2 to 4.
                likeAvatars.forEachIndexed { index, view ->
                    if (index < likeUsers.size) {
                        view?.visibility = View.VISIBLE
                        view?.let {
                            it.loadImage(likeUsers[index].avatar, com.ss.android.media.R.drawable.ic_user_avatar_default, true)
                        }
                    } else {
                        view?.visibility = View.GONE
                    }
                }
            } else {
                // Likes without user data still show the count, but no avatars.
                likeAvatars.forEach {
                    it?.visibility = View.GONE
                }
            }
        } else {
            likeAvatarContainer?.visibility = View.GONE
        }
    }

    /**
     * Like the other listener classes below, this keeps the callback and comment captured at bind
     * time and forwards the click to a single callback method.
     */
    private class CommentClickListener(private val callback: CommentActionListener, private val comment: Comment) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onCommentClick(comment)
        }
    }

    private class AvatarClickListener(private val callback: CommentActionListener, private val comment: Comment) : View.OnClickListener {
        override fun onClick(v: View) {
            callback.onDelete(comment)
        }
    }

    private class CommentLongClickListener(private val callback: CommentActionListener, private val comment: Comment) : View.OnLongClickListener {
        override fun onLongClick(v: View) = callback.canReply(comment)
    }

    private class ArticleLinkClickListener(private val callback: ReplyActionListener, private val comment: Comment, private val article: CommentDetailResp.Article) : View.OnClickListener{
        override fun onClick(v: View) {
            callback.onReplyClick(comment, article)
        }
    }

    private class LikeAvatarClickListener(private val callback: ReplyActionListener, private val comment: Comment) : View.OnClickListener{
        override fun onClick(v: View) {
            callback.onReplyDelete(comment)
        }
    }
}
