/*
 * Shared base for community feed cards. It sizes covers from the shorter screen side, binds the
 * user header, text content, hot comment, cover and action bar, and turns their clicks into calls
 * on the feed callback. Like, bury, favorite and comment-like clicks first report a statistic,
 * then go through SignInGuardHelper with this card as SignInCallback, and come back through
 * onAction under the same action name. Subclasses supply the layout and call the bind methods;
 * onSecondaryClick is empty here, so like and bury do nothing unless a subclass overrides it.
 */
package com.ss.android.article.community.feed.card

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedItemCard
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.card2.CellStyleHelper
import com.ss.android.application.community.helper.DiggStatisticsHelper
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.presenter.ArticleActionPresenter
import com.ss.android.application.community.useraction.view.actionbar.ActionType
import com.ss.android.article.community.feed.card.common.comment.CommentCardListener
import com.ss.android.article.community.feed.card.common.comment.CommentCardView
import com.ss.android.article.community.feed.card.common.content.CommunityCardContentView
import com.ss.android.article.community.feed.card.common.user.CommunityUserInfoView
import com.ss.android.article.community.feed.card.videocard.CommunityVideoCard2
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.StatisticParams
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.JsonUtils

abstract class CommunityBaseCard(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context,
                                 listctx: FeedItemActionListener, layoutId: Int) : FeedItemCard(parent,
    listAdapter, context, listctx, layoutId), SignInCallback {
    /**
     * Created lazily by getExtras and kept for the card's life.
     */
    private var extras: Bundle? = null
    private val minScreenSize: Int

    init {
        val screenWidth = JsonUtils.getScreenWidth(context)
        val screenHeight = JsonUtils.getScreenHeight(context)
        // Taking the smaller side makes the value the same in either orientation: a 1080x1920
        // screen gives 1080 both ways.
        minScreenSize = Math.min(screenWidth, screenHeight)
        // horizontalPadding holds the side padding in pixels. The !! throws if resources are null.
        horizontalPadding = context.resources?.getDimensionPixelSize(R.dimen.community_cell_horizon_padding)!!
    }

    protected fun getDisplayWidth() = minScreenSize

    /**
     * Width between the two side paddings: with minScreenSize 1080 and horizontalPadding 32 the
     * result is 1080 - 64 = 1016. Subclasses may override it, and bindCover uses it as the cover
     * width.
     */
    protected open fun getContentWidth() = minScreenSize - horizontalPadding * 2

    /**
     * Creates the bundle on the first call, so this and every later call return the same non-null
     * Bundle.
     */
    fun getExtras(): Bundle? {
        if (extras == null) {
            extras = Bundle()
        }
        return extras
    }

    private fun reportProfileClick() {
        // The params name CommunityVideoCard2 as the source for every subclass and carry the
        // article's item ids.
        val eventParams = EventParams(feedCallback.eventParamHelper,
            CommunityVideoCard2::class.java.name).also {
            StatisticParams.addItemIds(it, article)
        }

        // Passes an empty string when the article has no author avatar.
        val avatarUrl = if (article.mAuthorAvatar == null) "" else article.mAuthorAvatar.mImageInfoUrl

        MyProfileChecker.getInstance().openProfile(context,
            article.mMediaId,
            avatarUrl,
            article.mAuthorName,
            "cell_bottom",
            "channel",
            eventParams)
    }

    /**
     * The keys match the action names passed to SignInGuardHelper.guardAction below. Any other
     * name is ignored.
     */
    override fun onAction(view: View?, from: String) {
        // "like" and "bury" end in onSecondaryClick, "favorite" in onTitleClick, and
        // "comment_like" in the callback's onItemSwipeIntercept.
        when (from) {
            "like", "bury" -> onSecondaryClick(view)

            "favorite" -> onTitleClick(view)

            "comment_like" -> {
                feedCallback?.onItemSwipeIntercept(this, item, view, null, true, false)
            }
        }
    }

    override fun onCancel(from: String?) {
    }

    fun onBury(view: View?) {
        // Each guarded handler reports its statistic before it calls SignInGuardHelper, and passes
        // this card so the result comes back through onAction or onCancel.
        DiggStatisticsHelper.reportBury(feedCallback?.eventParamHelper, item, context, false)
        SignInGuardHelper.guardAction("bury", view, context, feedCallback?.eventParamHelper, this)
    }

    fun onDigg(view: View?) {
        DiggStatisticsHelper.reportDigg(feedCallback?.eventParamHelper, item, context, false)
        SignInGuardHelper.guardAction("like", view, context, feedCallback?.eventParamHelper, this)
    }

    fun onFavorite(view: View?) {
        DiggStatisticsHelper.reportCardClick(feedCallback?.eventParamHelper, article, "buzz_card_tool_bar", javaClass.name)
        SignInGuardHelper.guardAction("favorite", view, context, feedCallback?.eventParamHelper, this)
    }

    fun onCommentLike(view: View?) {
        DiggStatisticsHelper.reportGodComment(feedCallback?.eventParamHelper, item, context)
        SignInGuardHelper.guardAction("comment_like", view, context, feedCallback?.eventParamHelper, this)
    }

    /**
     * Binds the presenter to the current article first, then installs a listener that sends each
     * action type to a card handler; COMMENT_VIEW goes to onHeaderClick and SHARE_VIEW to
     * onCoverClick.
     */
    protected fun bindActionBar(userActionView: ActionContract.ActionView, mFeedBarInfoPresenter: ArticleActionPresenter) {
        mFeedBarInfoPresenter.bind(article, feedCallback.eventParamHelper)
        val actionListener = object : ActionContract.ActionListener {
            override fun onAction(actionType: ActionType): Boolean {
                val view = userActionView.getActionView(actionType)
                when (actionType) {
                    ActionType.FAVOR -> onFavorite(view)
                    ActionType.DIG_VIEW -> onDigg(view)
                    ActionType.BURY -> onBury(view)
                    ActionType.COMMENT_VIEW -> onHeaderClick(view)
                    ActionType.SHARE_VIEW -> onCoverClick(view)
                    else -> { }
                }
                // Returns true for every type, including types that fall into the empty else
                // branch.
                return true
            }
        }
        mFeedBarInfoPresenter.setActionListener(actionListener)
    }

    fun bindUserInfo(userView: CommunityUserInfoView, article: Article) {
        // Stores the article's impression id in the extras bundle before the view is bound.
        getExtras()?.putString("impr_id", article.mImprId)
        userView.bindArticle(article)
        val callback = object : CommunityUserInfoView.CommunityUserInfoCallback {
            override fun onProfileClick() {
                reportProfileClick()
            }

            // Follow clicks are ignored here.
            override fun onFollowClick() {
            }

            override fun onSettingClick(view: View) {
                onAvatarClick(view)
            }
        }
        userView.setViewCallBack(callback)
    }

    protected fun onAvatarClick(view: View) {
        feedCallback.onItemShare(item, view, EventHelper.ShareTargets.SHARE_TARGET_F)
    }

    fun bindContent(contentView: CommunityCardContentView?) {
        // article may be null here, and then nothing is bound.
        if (contentView == null || article == null) return
        val title = article.mRichTitle
        // Prefers the rich title and uses the plain title only when the rich one is null or empty.
        // The view is hidden only when both are empty, and bindData receives the whole article,
        // not the chosen text.
        val content = if (!TextUtils.isEmpty(title)) title else article.mTitle
        if (TextUtils.isEmpty(content)) {
            contentView.visibility = View.GONE
        } else {
            contentView.visibility = View.VISIBLE
            contentView.bindData(article)
        }
    }

    protected fun bindCommentView(commentView: CommentCardView) {
        commentView.bindData(item)
        val listener = object : CommentCardListener {
            override fun onCardClick(view: View) {
                onHotCommentClick(view)
            }

            override fun onDigClick(view: View) {
                onCommentLike(view)
            }
        }
        commentView.setListener(listener)
    }

    protected fun onHotCommentClick(view: View) {
        // The enter position is written into the shared event params before onItemLikeChanged
        // runs, so that call sees "hot_comment"; onHeaderClick does the same with "comment_icon"
        // and false.
        feedCallback?.eventParamHelper?.putString("detail_content_enter_position", "hot_comment")
        feedCallback?.onItemLikeChanged(item, view, true)
    }

    override fun onHeaderClick(view: View?) {
        feedCallback?.eventParamHelper?.putString("detail_content_enter_position", "comment_icon")
        feedCallback?.onItemLikeChanged(item, view, false)
    }

    override fun onCoverClick(view: View?) {
        feedCallback.onItemReport(item, view, EventHelper.ShareTargets.SHARE_TARGET_E)
    }

    override fun onTitleClick(view: View?) {
        feedCallback?.onItemDislike(item, view, false, "buzz_card_tool_bar")
    }

    override fun onSecondaryClick(view: View?) {
    }

    protected fun bindCover(cover: SSImageView, article: Article?) {
        if (article == null) return
        // Uses the large image when it is present, else the middle image, which may also be null.
        val image = if (article.mLargeImage == null) {
            article.mMiddleImage
        } else {
            article.mLargeImage
        }
        val contentWidth = getContentWidth()
        // The height comes from CellStyleHelper for the content width, and it is applied to the
        // cover even when there is no image to show.
        val coverHeight = CellStyleHelper.getLargeImageHeight(article, contentWidth, minScreenSize)

        ViewUtils.setLayoutSize(cover, -3, coverHeight)
        if (image != null) {
            // Loads the image at contentWidth by coverHeight, with the list-page placeholder.
            GlideImageLoader.loadImage(context, image, cover, com.ss.android.media.R.drawable.default_simple_image_holder_listpage, null, contentWidth, coverHeight, true)
            cover.visibility = View.VISIBLE
        } else {
            cover.visibility = View.GONE
        }
    }
}
