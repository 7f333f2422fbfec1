/*
 * Fills a community feed card that shows a video or animated cover with its duration, comment and
 * like counts, author info, content text, a hot comment and an action bar. bindViews looks up
 * every child view and must run before onBindExtras, because the lateinit fields throw until they
 * are assigned. onBindExtras then pushes the current article into those views. Cover state goes
 * into the shared videoViews holder. The action bar presenter is built lazily the first time the
 * counts are bound.
 */
package com.ss.android.article.community.feed.card.videocard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.card2.FeedCardUtils
import com.ss.android.application.community.useraction.presenter.ArticleActionPresenter
import com.ss.android.application.community.useraction.presenter.ActionContract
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
import com.ss.android.uilib.utils.ViewUtils
import kotlinx.android.extensions.LayoutContainer

class CommunityVideoCard2(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listctx: FeedItemActionListener, position: Int) : CommunityBaseCard(parent, listAdapter, context, listctx, position), LayoutContainer {

    private val listContext: FeedItemActionListener
    private lateinit var durationText: SSTextView
    private lateinit var commentView: DetailActionItemView
    private lateinit var digView: DetailActionItemView
    private lateinit var coverView: SSImageView
    private lateinit var shareView: DetailActionItemView
    private lateinit var iconView: ImageView
    private lateinit var coverContainer: ViewGroup
    private lateinit var contentView: CommunityCardContentView
    private lateinit var userActionBar: View
    private lateinit var hotCommentInfo: View
    private lateinit var userInfoView: CommunityUserInfoView

    /**
     * Returns the view holder's root item view, so LayoutContainer view lookups resolve inside
     * this card.
     */
    override val containerView: View
        get() = viewHolder.itemView


    init {
        listContext = listctx
    }

    override fun bindViews(v: View) {
        super.bindViews(v)
        durationText = v.findViewById(R.id.total_duration)
        // Ids come from several R classes, so the inflated layout must contain each of them.
        commentView = v.findViewById(com.ss.android.article.topbuzzvideo.en.R.id.comment)
        digView = v.findViewById(com.ss.android.article.topbuzzvideo.en.R.id.dig)
        coverView = v.findViewById(R.id.cover)
        shareView = v.findViewById(com.ss.android.article.topbuzzvideo.en.R.id.share)
        iconView = v.findViewById(com.ss.android.R.id.icon)
        coverContainer = v.findViewById(R.id.cover_container)
        contentView = v.findViewById(R.id.content_view)
        userActionBar = v.findViewById(R.id.user_action_bar)
        hotCommentInfo = v.findViewById(R.id.hot_comment_info)
        userInfoView = v.findViewById(R.id.community_user_info)

        // The link handler is given the feedCallback and extras that are available at the moment
        // the views are bound.
        contentView.setLinkClickListener(CommunityCardLinkHandler(v, feedCallback, getExtras()))
    }

    override fun onBindExtras() {
        // bindIconStyle and bindLargeImage both set videoViews.container to the same
        // coverContainer, so their order does not change the container.
        bindIconStyle()
        // hotCommentInfo is held as a plain View, so the layout must supply a CommentCardView here
        // or this cast throws ClassCastException.
        bindCommentView(hotCommentInfo as CommentCardView)
        bindContent(contentView)
        bindDuration(durationText)
        bindLargeImage()
        bindCover(coverView, article)
        bindUserInfo(userInfoView, article)
        bindActionCounts()
    }

    private fun bindActionCounts() {
        // The counts are widened to Long for bindActionCount.
        bindActionCount(commentView, article.mCommentCount.toLong())
        bindActionCount(digView, article.mDiggCount.toLong())
        // Reading mFeedBarInfoPresenter here builds the lazy presenter on the first bind.
        bindActionBar(userActionBar as ActionContract.ActionView, mFeedBarInfoPresenter)
    }

    private fun bindLargeImage() {
        videoViews.shareIcon = iconView
        videoViews.container = coverContainer
        // Each bind tags the container with a freshly generated id.
        val id = ViewUtils.generateId()
        videoViews.container.setTag(id)
        videoViews.coverImage = coverView
        // Both conditions must hold for the cover to take taps.
        val isAutoPlay = FeedCardUtils.canPlayVideo(article, item) && AppData.inst().getVideoAutoplayPref() == 2
        // Example: a playable article with the autoplay preference at 2 gets the shared click
        // listener, is made clickable and is attached. Any other case clears the listener, so a
        // recycled cover does not keep a previous item's tap handler.
        if (isAutoPlay) {
            videoViews.coverImage.setOnClickListener(this.clickListener)
            videoViews.coverImage.isClickable = true
            this.clickListener.attachTo(videoViews.coverImage)
        } else {
            videoViews.coverImage.setOnClickListener(null)
            videoViews.coverImage.isClickable = false
        }
    }

    private fun bindIconStyle() {
        videoViews.container = coverContainer

        // The icon is always shown. For list styles other than 43 and 44, its drawable is not
        // changed here.
        iconView.visibility = View.VISIBLE
        // Badge the cover according to the item's list style
        when (article.mListStyle) {
            43 -> iconView.setImageResource(R.drawable.vector_community_gif)
            44 -> iconView.setImageResource(R.drawable.vector_community_play)
        }
    }

    override fun onSecondaryClick(view: View?) {
        // Forwards the secondary click to feedCallback with this card, the item and the clicked
        // view. Nothing happens when feedCallback is null.
        feedCallback?.canSwipeItem(this, item, view, null, true, false)
    }

    private fun bindDuration(durationTv: SSTextView) {
        // A duration of zero or less hides the label with GONE, so it takes no space. A positive
        // value is formatted by FeedCardUtils.formatDuration.
        if (article.mVideo.duration > 0) {
            ViewUtils.setVisibility(durationTv, View.VISIBLE)
            ViewUtils.setText(durationTv, FeedCardUtils.formatDuration(article.mVideo.duration))
        } else {
            ViewUtils.setVisibility(durationTv, View.GONE)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.feed_card_layout_community
    }

    /**
     * This is the ad variant of the card's layout, which includes a delete control.
     */
    override fun getAdLayoutResId(): Int {
        return R.layout.feed_card_layout_community_with_delete
    }

    // Prefer the foreground activity, fall back to the card's own context
    private val mFeedBarInfoPresenter: ArticleActionPresenter by lazy {
        // The presenter needs an AbsActivity, so either cast throws if the object is of another
        // type. Because the value is lazy, it is resolved once per card, and later activity
        // changes do not affect it.
        val activity = if (AppData.inst().getCurrentActivity() == null) {
            context as AbsActivity
        } else {
            AppData.inst().getCurrentActivity() as AbsActivity
        }
        ArticleActionPresenter(activity, userActionBar as ActionContract.ActionView, 0)
    }

}
