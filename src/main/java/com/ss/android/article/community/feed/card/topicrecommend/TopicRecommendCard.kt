/*
 * Renders a feed card for the first topic in the TopicRecommendModel attached to a CellRef. The
 * card shows a tinted background image, a title prefixed with '#', a description, the follower
 * count with up to five avatars, and a button. bindView must run first: it finds the child views
 * and sizes the card from the screen width. bindArticle then fills those views for each item. It
 * also sets one debounced click handler on both the card and the button, which reports a topic
 * click. Finally it registers an attach listener that sends a show event each time the card is
 * attached to a window. When an item has no topic, the previous bindings stay in place.
 */
package com.ss.android.article.community.feed.card.topicrecommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.community.feed.card.topicrecommend.view.MultiOverlapView
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.event.sendWithContext
import com.ss.android.buzz.feed.topicrecommend.model.TopicRecommendModel
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import com.ss.android.uilib.utils.ViewUtils
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

class TopicRecommendCard(parent: ViewGroup,
                         context: Context,
                         listAdapter: ArticleListAdapter,
                         listctx: FeedItemActionListener,
                         helper: EventParams)
  : BaseCardItem(parent, context, listAdapter, listctx, helper), RecyclerItemLifecycle {

  /**
   * lateinit and assigned in bindView, so calling bindArticle before bindView throws.
   */
  private lateinit var mInnerViewHolder: TopicViewHolder

  /**
   * Created on first use by getOverlapBinder and reused for every later bind of this card.
   */
  private var overlapAdapter: MultiOverlapView.ImageBinder? = null

  /**
   * Kept so the previous listener can be removed on rebind; otherwise each bind would add another
   * show event per attach.
   */
  private var attachListener: View.OnAttachStateChangeListener? = null

  /**
   * Constructor EventParams; topic_id is written into it just before each show event is sent.
   */
  private val statisticHelper = helper

  override fun bindArticle(cellRef: CellRef?, pos: Int, show: AtomicBoolean?) {
    val topic = getFirstTopic(getTopicModel(cellRef))
    // With no first topic, nothing is rebound and the card keeps its earlier content.
    topic?.let {
      bindClickListeners(topic)
      bindContent(topic)
      bindAttachListener(topic)
    }
  }

  override fun bindView(v: View?, helper: EventParams?) {
    mInnerViewHolder = TopicViewHolder()
    v?.let {
      mInnerViewHolder.backgroundImage = it.findViewById(R.id.mTopicImageBg)
      mInnerViewHolder.titleView = it.findViewById(R.id.mTopicTitleTv)
      mInnerViewHolder.contentView = it.findViewById(R.id.mTopicContentTv)
      mInnerViewHolder.button = it.findViewById(R.id.mTopicClickBt)
      mInnerViewHolder.overlapView = it.findViewById(R.id.mTopicParticipateNumOverlap)
      mInnerViewHolder.overlapView?.setImageBinder(getOverlapBinder())
      // Five matches the number of avatars getHotUserImages collects at most.
      mInnerViewHolder.overlapView?.setMaxImageCount(5)
      mInnerViewHolder.backgroundImage?.setColorFilter(context.resources.getColor(com.ss.android.media.R.color.black_30))
      paddingPx = context.resources.getDimensionPixelSize(R.dimen.community_recommend_topic_card_padding)
      minHeight = context.resources.getDimensionPixelSize(R.dimen.community_recommend_topic_card_min_height)
      layoutCard(v)
    }
   }

  private fun layoutCard(v: View?) {
    // The card spans the screen width minus paddingPx on each side.
    val widthPx = ViewUtils.getScreenWidth(context) - paddingPx * 2
    // Height is 0.5833333 of the width but never below minHeight; for example, a width of 1000 px
    // gives 583 px.
    val heightPx = max((widthPx * 0.5833333f).toInt(), minHeight)
    // If v has no layoutParams yet, the ?. calls skip the resize.
    v?.layoutParams?.width = widthPx
    v?.layoutParams?.height = heightPx
  }

  override fun onItemShow() {
  }

  override fun onItemHide() {
  }

  override fun getLayoutId(): Int {
    return R.layout.feed_layout_community_recommend_topic_card
  }

  private fun bindClickListeners(topic: BuzzTopic) {
    // A new listener is built on every bind so that it captures the current topic; the debouncing
    // base filters rapid repeat clicks.
    mInnerViewHolder.clickListener = object : DebouncingOnClickListener() {
      override fun doClick(v: View) {
        // Sets position to feed_banner in the host's event params before onTopicClick, so the
        // click is tagged with it.
        feedHost.eventParamHelper.putString("position", "feed_banner")
        feedHost.onTopicClick(
          topic, null)
      }
    }
    // The same instance handles taps on the whole card and on the button.
    itemView?.setOnClickListener(mInnerViewHolder.clickListener)
    mInnerViewHolder.button?.setOnClickListener(mInnerViewHolder.clickListener)
  }

  private fun bindContent(topic: BuzzTopic) {
    val tips = context?.resources?.getString(com.ss.android.R.string.topic_recommend_follow_hint)
    // For 120 followers the text is "120", a space, and then the hint string.
    mInnerViewHolder.overlapView?.setDisplayText(topic.followerCount.toString() + " " + tips)
    mInnerViewHolder.overlapView?.apply {
      setImages(getHotUserImages(topic))
    }
    mInnerViewHolder.titleView?.text = "#" +topic.name
    mInnerViewHolder.contentView?.text = topic.description

    val backgroundImage = topic.background
    GlideImageLoader.loadBzImage(context, backgroundImage, mInnerViewHolder.backgroundImage)
  }

  private fun bindAttachListener(topic: BuzzTopic) {
    // Removing the old listener first keeps one show event per attach after rebinding.
    if (attachListener != null) {
      itemView?.removeOnAttachStateChangeListener(attachListener)
    }

    attachListener = object : View.OnAttachStateChangeListener {
      override fun onViewDetachedFromWindow(v: View) {}
      override fun onViewAttachedToWindow(v: View) {
        // topic_id is put into the shared params at attach time, just before the event is built
        // from them.
        statisticHelper.put("topic_id", topic.id)
        EventHelper.TopicBannerShowEvent(statisticHelper).sendWithContext(context)
      }
    }
    itemView?.addOnAttachStateChangeListener(attachListener)
  }

  private fun getTopicModel(cellRef: CellRef?): TopicRecommendModel? {
    return cellRef?.getExtension(TopicRecommendModel::class.java)
  }

  /**
   * Only the first entry is used; the result is null when the model or its list is missing or
   * empty.
   */
  private fun getFirstTopic(data: TopicRecommendModel?) = data?.cardList?.getOrNull(0)

  private fun getHotUserImages(topic: BuzzTopic?): MutableList<Any> {
    val list = ArrayList<Any>()
    topic?.hotUsersInfo?.let {
      // Reads at most the first five users and skips null users or avatars, so fewer than five
      // images may come back.
      for (index in 0 until min(it.size, 5)) {
        it[index]?.avatar?.let { image ->
          list += image
        }
      }
    }
    return list
  }

  private fun getOverlapBinder() = overlapAdapter ?: createOverlapBinder()

  private fun createOverlapBinder(): MultiOverlapView.ImageBinder {
    overlapAdapter = object: MultiOverlapView.ImageBinder {
      override fun bind(imageView: SSImageView?, imageInfo: Any) {
        // Avatars are passed to Glide as untyped data, matching the list of Any that
        // getHotUserImages builds.
        GlideImageLoader.loadImageData(context, imageInfo, imageView, 0)
      }
    }
    // Not null here, because it was assigned just above.
    return overlapAdapter!!
  }

  class TopicViewHolder {
    /**
     * All views are nullable because bindView may get a null root or fail to find an id.
     */
    var backgroundImage: SSImageView? = null
    var overlapView: MultiOverlapView? = null
    var titleView: TextView? = null
    var contentView: TextView? = null
    var button: Button? = null
    var clickListener: View.OnClickListener? = null
  }

  companion object {
    /**
     * These values are shared by every card instance, and each bindView reassigns them from
     * dimension resources.
     */
    private var paddingPx = 0
    private var minHeight = 0
  }
}
