/*
 * Binds a feed item holding a community video or gif into one card layout: the cover, a duration
 * badge, a type icon, text content, author info, a hot comment and a bottom bar. bindViews looks
 * up every child view once and must run before onBindExtras, which fills those views on each bind
 * in a fixed order ending with updateStatusBar. That last step uses the article's status to choose
 * between a review-status strip and the comment/dig action bar. Only the action-bar case touches
 * the lazily built action presenter. Cover taps are wired only when a play check passes, and
 * dig/bury taps go to the feed callback as a pair.
 */
package com.ss.android.article.community.feed.card.videocard

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.card2.FeedCardUtils
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.presenter.ArticleActionPresenter
import com.ss.android.application.community.useraction.view.actionbar.ActionType
import com.ss.android.article.community.feed.card.CommunityBaseCard
import com.ss.android.article.community.feed.card.common.comment.CommentCardView
import com.ss.android.article.community.feed.card.common.content.CommunityCardContentView
import com.ss.android.article.community.feed.card.common.content.CommunityCardLinkHandler
import com.ss.android.article.community.feed.card.common.user.CommunityUserInfoView
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.DetailActionItemView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.dialog.CustomDialog
import com.ss.android.uilib.utils.ViewUtils

class CommunityVideoCard(
        parent: ViewGroup, listAdapter: ArticleListAdapter,
        context: Context, listctx: FeedItemActionListener,
        viewType: Int
) : CommunityBaseCard(parent, listAdapter, context, listctx, viewType) {

    private val listContext = listctx
    /**
     * Every lateinit view below is assigned in bindViews, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var totalDuration: SSTextView
    private lateinit var commentAction: DetailActionItemView
    private lateinit var digAction: DetailActionItemView
    private lateinit var coverImage: SSImageView
    private lateinit var iconView: ImageView

    private lateinit var coverContainer: ViewGroup
    private lateinit var contentView: CommunityCardContentView
    private lateinit var userActionBar: View
    private lateinit var userInfoView: CommunityUserInfoView
    private lateinit var hotCommentInfo: View

    private lateinit var ugcStatusBar: View
    private lateinit var ugcStatusProcessView: View
    private lateinit var ugcStatusProcessText: TextView
    private lateinit var ugcStatusRejectedView: View
    private lateinit var ugcStatusRejectedText: TextView
    private lateinit var ugcStatusRejectedIcon: View

    /**
     * Built on first access, which happens only in the else branch of updateStatusBar, and then
     * reused for every later bind of this card. userActionBar must already be bound and must
     * implement ActionContract.ActionView, or the cast throws.
     */
    private val actionBarPresenterLazy: ArticleActionPresenter by lazy {
        // Prefer the top activity when it is an AbsActivity, otherwise fall back to the card's context
        val activity: AbsActivity = if (AppData.inst().topActivity !is AbsActivity) {
            // Reached when the top activity is null or is not an AbsActivity; the card's own
            // context must then be an AbsActivity, or this cast throws.
            context as AbsActivity
        } else {
            AppData.inst().topActivity as AbsActivity
        }
        ArticleActionPresenter(activity, userActionBar as ActionContract.ActionView, 0)
    }

    /**
     * Ids come from three different R classes. The link listener is set here, once per view,
     * rather than in onBindExtras, so it is not rebuilt when the card is rebound to another item.
     */
    override fun bindViews(v: View) {
        super.bindViews(v)
        totalDuration = v.findViewById(R.id.total_duration)
        commentAction = v.findViewById(com.ss.android.article.topbuzzvideo.en.R.id.comment)
        digAction = v.findViewById(com.ss.android.article.topbuzzvideo.en.R.id.dig)
        coverImage = v.findViewById(R.id.cover)
        iconView = v.findViewById(com.ss.android.R.id.icon)
        coverContainer = v.findViewById(R.id.cover_container)
        contentView = v.findViewById(R.id.content_view)
        userActionBar = v.findViewById(R.id.user_action_bar)
        userInfoView = v.findViewById(R.id.community_user_info)
        hotCommentInfo = v.findViewById(R.id.hot_comment_info_old)

        ugcStatusBar = v.findViewById(R.id.ugc_status_bar)
        ugcStatusProcessView = v.findViewById(R.id.community_feed_card_ugc_status_processing_view)
        ugcStatusProcessText = v.findViewById(R.id.community_feed_card_ugc_status_processing_tv)
        ugcStatusRejectedView = v.findViewById(R.id.community_feed_card_ugc_status_rejected_view)
        ugcStatusRejectedText = v.findViewById(R.id.community_feed_card_ugc_status_rejected_tv)
        ugcStatusRejectedIcon = v.findViewById(R.id.community_feed_card_ugc_status_rejected_iv)

        contentView.setLinkClickListener(CommunityCardLinkHandler(v, feedCallback, getExtras()))
    }

    /**
     * Order matters here: bindIconStyle and bindCoverImage both write videoViews.container, and
     * bindCoverImage sets the cover's click handling before bindCover gets the same view. The
     * layout must hold a CommentCardView at hot_comment_info_old for the cast on the next line to
     * succeed.
     */
    override fun onBindExtras() {
        bindIconStyle()
        bindCommentView(hotCommentInfo as CommentCardView)
        bindContent(contentView)
        bindDuration(totalDuration)
        bindCoverImage()
        bindCover(coverImage, article)
        bindUserInfo(userInfoView, article)
        updateStatusBar()
    }

    /**
     * Content is measured against the full display width from getDisplayWidth, not a narrower
     * column.
     */
    override fun getContentWidth(): Int {
        return getDisplayWidth()
    }

    private fun updateStatusBar() {
        // Only PGC articles carry a review status; everything else shows the action bar
        val statusCode: Int? = if (item.article?.isPgc == true) {
            item.article?.articleStatus
        } else {
            10
        }
        when {
            // Codes 0, 1 and 2 run identical branches: they show the status strip with the
            // processing view and its text, and hide both the action bar and the rejected view.
            statusCode == 0 -> {
                ugcStatusBar.visibility = View.VISIBLE
                userActionBar.visibility = View.GONE

                ugcStatusProcessView.visibility = View.VISIBLE
                ugcStatusRejectedView.visibility = View.GONE

                ugcStatusProcessText.text = item.article.articleStatusText
            }
            statusCode == 1 -> {
                ugcStatusBar.visibility = View.VISIBLE
                userActionBar.visibility = View.GONE

                ugcStatusProcessView.visibility = View.VISIBLE
                ugcStatusRejectedView.visibility = View.GONE

                ugcStatusProcessText.text = item.article.articleStatusText
            }
            statusCode == 2 -> {
                ugcStatusBar.visibility = View.VISIBLE
                userActionBar.visibility = View.GONE

                ugcStatusProcessView.visibility = View.VISIBLE
                ugcStatusRejectedView.visibility = View.GONE

                ugcStatusProcessText.text = item.article.articleStatusText
            }
            // Code 102 shows the rejected view in place of the processing view, and tapping its
            // icon opens the explanation dialog.
            statusCode == 102 -> {
                ugcStatusBar.visibility = View.VISIBLE
                userActionBar.visibility = View.GONE

                ugcStatusProcessView.visibility = View.GONE
                ugcStatusRejectedView.visibility = View.VISIBLE

                ugcStatusRejectedText.text = item.article.articleStatusText

                ugcStatusRejectedIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showRejectedTipDialog()
                    }
                })
            }
            else -> {
                // Every other value, including null and the 10 above, hides the status strip,
                // binds the action bar to the shared presenter, and fills the comment and dig
                // counts, widened to Long.
                ugcStatusBar.visibility = View.GONE
                userActionBar.visibility = View.VISIBLE

                bindActionBar(userActionBar as ActionContract.ActionView, actionBarPresenterLazy)
                bindActionCount(commentAction, article.mCommentCount.toLong())
                bindActionCount(digAction, article.mDiggCount.toLong())
            }
        }
    }

    /**
     * Builds a one-button dialog from three string resources, and its button only dismisses it
     * through the shared DismissListener.
     */
    private fun showRejectedTipDialog() {
        val dialog = CustomDialog.Builder(context)
                .setTitle(context.getString(com.ss.android.R.string.community_ugc_card_rejected_tip_dialog_title))
                .setMessage(context.getString(com.ss.android.R.string.community_ugc_card_rejected_tip_dialog_message))
                .setCenterButton(
                        context.getString(com.ss.android.R.string.community_ugc_card_rejected_tip_dialog_button),
                        DismissListener.instance)
                .create()
        dialog.show()
    }

    /**
     * Holds no state, so the single companion instance serves every dialog, and the button index i
     * is ignored.
     */
    private class DismissListener() : DialogInterface.OnClickListener {
        companion object {
            val instance = DismissListener()
        }
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    /**
     * Registers this card's cover views in videoViews and gives the container a fresh tag from
     * ViewUtils.generateTag on each bind. The cover accepts taps only when
     * FeedCardUtils.canPlayVideo passes and videoPlayMode equals 2. Otherwise the listener and
     * clickability are cleared, so a recycled view does not keep the previous item's handler.
     */
    private fun bindCoverImage() {
        videoViews.shareIcon = iconView
        videoViews.container = coverContainer
        val tag = ViewUtils.generateTag()
        videoViews.container.tag = tag
        videoViews.coverImage = coverImage
        val clickable = FeedCardUtils.canPlayVideo(article, item) && AppData.inst().videoPlayMode == 2
        if (clickable) {
            videoViews.coverImage.setOnClickListener(clickListener)
            videoViews.coverImage.isClickable = true
            clickListener.attachTo(videoViews.coverImage)
        } else {
            videoViews.coverImage.setOnClickListener(null)
            videoViews.coverImage.isClickable = false
        }
    }

    /**
     * The icon is made visible on every bind, but its image changes only for the two listed
     * styles. Any other style keeps whatever drawable the view already had.
     */
    private fun bindIconStyle() {
        videoViews.container = coverContainer
        iconView.visibility = View.VISIBLE

        // 32: gif, 34: video
        when (article.mListStyle) {
            32 -> iconView.setImageResource(R.drawable.vector_community_gif)
            34 -> iconView.setImageResource(R.drawable.vector_community_play)
        }
    }

    /**
     * Passes the dig and bury views to canSwipeItem as a pair: the dig view goes first whatever
     * was tapped, and the other view is found through getActionView. The first flag is true for a
     * dig tap and false for a bury tap. Taps on any other action type are ignored, and nothing
     * happens when feedCallback is null.
     */
    override fun onSecondaryClick(view: View?) {
        val actionView = userActionBar as ActionContract.ActionView
        if (actionView.getActionType(view) == ActionType.DIG_VIEW) {
            feedCallback?.canSwipeItem(this, item, view, actionView.getActionView(ActionType.BURY), true, false)
        } else if (actionView.getActionType(view) == ActionType.BURY) {
            feedCallback?.canSwipeItem(this, item, actionView.getActionView(ActionType.DIG_VIEW), view, false, false)
        }
    }

    private fun bindDuration(view: SSTextView) {
        // A duration of 0 or less hides the badge. A positive duration is shown as the text
        // FeedCardUtils.formatDuration returns.
        if (article.mVideo.duration > 0) {
            ViewUtils.setVisibility(view, View.VISIBLE)
            ViewUtils.setText(view, FeedCardUtils.formatDuration(article.mVideo.duration))
        } else {
            ViewUtils.setVisibility(view, View.GONE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.feed_card_layout_community_video_card
    }

    /**
     * Ads reuse the regular layout, so bindViews finds the same ids for both.
     */
    override fun getAdLayoutResId(): Int {
        return R.layout.feed_card_layout_community_video_card
    }
}
