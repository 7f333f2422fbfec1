/*
 * Binds a community feed card whose main content is a swipeable square image gallery, together
 * with the comment, content text, author row and action bar shared with CommunityBaseCard.
 * bindViews looks up the child views once per holder, and bindArticle then fills them in a fixed
 * order for each article. Gallery paging state (currentIndex, maxPosition) is updated by the page
 * listener and cleared by resetCoverImage, so a recycled card starts fresh for the next article.
 * Each page selection reports an impression and refreshes the "n/total" label and the scrolling
 * page indicator.
 */
package com.ss.android.article.community.feed.card.imagecard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.community.useraction.presenter.ArticleActionPresenter
import com.ss.android.application.community.useraction.presenter.ActionContract
import com.ss.android.application.community.useraction.view.actionbar.ActionType
import com.ss.android.article.community.feed.card.CommunityBaseCard
import com.ss.android.article.community.feed.card.common.comment.CommentCardView
import com.ss.android.article.community.feed.card.common.content.CommunityCardContentView
import com.ss.android.article.community.feed.card.common.content.CommunityCardLinkHandler
import com.ss.android.article.community.feed.card.common.user.CommunityUserInfoView
import com.ss.android.article.community.feed.card.imagecard.imageslide.GalleryViewPager
import com.ss.android.article.community.feed.card.imagecard.imageslide.SlideHorizontalScrollView
import com.ss.android.article.community.feed.card.imagecard.imageslide.SlideImagePageIndicator1
import com.ss.android.article.community.feed.card.imagecard.imageslide.SlideImagePagerAdapter
import com.ss.android.article.community.statistic.reportImageCardImpression
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.ViewUtils
import kotlinx.android.extensions.LayoutContainer

class ImageCard(parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listctx: FeedItemActionListener, viewType: Int)
    : CommunityBaseCard(parent, listAdapter, context, listctx, viewType), LayoutContainer {
    /**
     * Backs the LayoutContainer view lookup with the holder's item view.
     */
    override val containerView: View?
        get() = viewHolder.itemView

    init {
        extraStyle = 0
    }

    private lateinit var imageViewPager: GalleryViewPager
    private lateinit var indicator: SlideImagePageIndicator1
    private lateinit var contentView: CommunityCardContentView
    private lateinit var indicatorWrapper: SlideHorizontalScrollView
    private lateinit var galleryShader: View
    private lateinit var galleryLabel: TextView
    private lateinit var userActionBar: View
    private lateinit var userInfoView: CommunityUserInfoView
    private lateinit var hotCommentView: View
    private lateinit var feedStrikeView: View

    /**
     * Lazy, so the presenter is built only on first use, after bindViews has assigned
     * userActionBar; the current activity is preferred, and the card's context is used when none
     * is recorded.
     */
    private val actionBarPresenter: ArticleActionPresenter by lazy {
        val activity = if (AppData.inst().getCurrentActivity() == null)
            context as AbsActivity
        else
            AppData.inst().getCurrentActivity() as AbsActivity
        ArticleActionPresenter(activity, userActionBar as ActionContract.ActionView, 0)
    }

    private var imageAdapter: SlideImagePagerAdapter? = null
    var interceptEnabled = true
    /**
     * -1 means no page has been seen yet, so the first onPageSelected for page 0 is not skipped;
     * maxPosition holds the furthest page index reached.
     */
    var currentIndex = -1
    var maxPosition = 0
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // Selecting the page that is already shown is ignored, so no duplicate impression is
            // reported.
            if (currentIndex == position) {
                return
            }
            maxPosition = Math.max(position, maxPosition)
            this@ImageCard.reportImageCardImpression(position, feedCallback?.getEventParamHelper(), context)
            updateIndicator(position)
            currentIndex = position
            indicatorWrapper.scrollToPage(position)
            indicator.setCurrentPage(position)
        }
    }

    override fun bindViews(v: View) {
        super.bindViews(v)
        userActionBar = v.findViewById(R.id.user_action_bar)
        contentView = v.findViewById(R.id.content_view)
        hotCommentView = v.findViewById(R.id.hot_comment_info)
        userInfoView = v.findViewById(R.id.community_user_info)
        feedStrikeView = v.findViewById(R.id.community_feed_strike)

        imageViewPager = v.findViewById<GalleryViewPager>(R.id.image_viewpager)
        indicator = v.findViewById<SlideImagePageIndicator1>(R.id.indicator)
        indicatorWrapper = v.findViewById<SlideHorizontalScrollView>(R.id.indicator_wrapper)
        galleryLabel = v.findViewById<TextView>(R.id.gallery_label)
        galleryShader = v.findViewById<View>(R.id.gallery_shader)
        contentView.setLinkClickListener(CommunityCardLinkHandler(v, feedCallback, getExtras()))
    }

    override fun bindArticle() {
        super.bindArticle()
        bindCommentView(hotCommentView as CommentCardView)
        bindContent(contentView)
        bindImages()
        bindUserInfo(userInfoView, article)
        onBindExtras()
    }

    override fun onBindExtras() {
        // The first call here creates actionBarPresenter; the strike view is shown only for
        // articles with god comments.
        bindActionBar(userActionBar as ActionContract.ActionView, actionBarPresenter)
        feedStrikeView.visibility = if (article.hasGodComments()) View.VISIBLE else View.GONE
    }

    override fun onSecondaryClick(v: View?) {
        val actionView = userActionBar as ActionContract.ActionView
        // The tapped view and its opposite (dig or bury) are both passed to canSwipeItem, with the
        // first flag true only for a dig tap.
        if (actionView.getActionType(v) == ActionType.DIG_VIEW) {
            feedCallback?.canSwipeItem(this, item, v, actionView.getActionView(ActionType.BURY), true, false)
        } else if (actionView.getActionType(v) == ActionType.BURY) {
            feedCallback?.canSwipeItem(this, item, actionView.getActionView(ActionType.DIG_VIEW), v, false, false)
        }
    }

    private fun bindImages() {
        // Without an image list, the pager keeps its previous adapter and listeners.
        if (article == null || article.mImageInfoList == null) {
            return
        }
        imageViewPager.setOnClickListener {
            // The page shown at tap time is put into the extras as gallery_index before the detail
            // page is opened with them.
            getExtras()?.putInt("gallery_index", imageViewPager.currentItem)
            feedCallback.onItemDetailOpen(item, contentView, getExtras())
        }
        // The content width is used for both sides, so each page is square.
        val size = getContentWidth()
        // The adapter is built once and reused when the card is rebound; only its image list is
        // replaced.
        if (imageAdapter == null) {
            val inflater = LayoutInflater.from(context)
            imageAdapter = SlideImagePagerAdapter(inflater, size, size)
        }
        // The indicator and scroll are reset before the new page count is set, so no state from
        // the previous article carries over.
        indicator.reset()
        indicatorWrapper.resetScroll()
        indicator.setPageCount(article.mImageInfoList!!.size)
        imageAdapter?.setImages(article.mImageInfoList)
        updateIndicator(0)
        indicatorWrapper.setSize(article.mImageInfoList!!.size)
        // Removing first keeps a rebind from registering the same listener twice, which would
        // report each impression twice.
        imageViewPager.removeOnPageChangeListener(pageChangeListener)
        imageViewPager.addOnPageChangeListener(pageChangeListener)
        // intercept touches on every page except the first one
        imageViewPager.setShouldInterceptor {
            val imageCount = article.mImageInfoList!!.size
            val currentItem = imageViewPager.currentItem
            // With 3 images this is true on pages 1 and 2 and false on page 0.
            return@setShouldInterceptor currentItem in 1 until imageCount
        }
        imageViewPager.adapter = imageAdapter
        ViewUtils.setLayoutSize(imageViewPager, -3, size)
    }

    override fun resetCoverImage() {
        // Clears paging state so that the next article's first page selection is reported again.
        super.resetCoverImage()
        indicator.reset()
        interceptEnabled = true
        maxPosition = 0
        currentIndex = -1
        indicatorWrapper.resetScroll()
    }

    fun updateIndicator(index: Int) {
        // Returns without change when there are no images or the index is past the list size.
        if (article.mImageInfoList == null || article.mImageInfoList!!.isEmpty() || article.mImageInfoList!!.size < index) {
            return
        }
        val total = article.mImageInfoList!!.size
        // A single image hides the label, indicator and shader; otherwise the label reads index
        // plus one over the total, so index 0 of 4 shows 1/4.
        if (total == 1) {
            ViewUtils.setVisibility(galleryLabel, View.GONE)
            ViewUtils.setVisibility(indicator, View.GONE)
            ViewUtils.setVisibility(galleryShader, View.GONE)
        } else {
            ViewUtils.setVisibility(galleryLabel, View.VISIBLE)
            ViewUtils.setVisibility(indicator, View.VISIBLE)
            galleryShader.visibility = View.VISIBLE
            galleryLabel.text = (index + 1).toString() + "/" + article.mImageInfoList!!.size
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.feed_card_layout_community_image_old
    }

    override fun getAdLayoutResId(): Int {
        return R.layout.feed_card_layout_community_image_old_with_delete
    }
}
