/*
 * Shows a community post's detail page: a toolbar, a content section, related items and a bubble
 * comment list, all driven by launch params fetched lazily from the nearest DetailHost. When no
 * params exist the fragment removes itself, and when the article is deleted it asks the host for
 * the delete view instead. onViewCreated binds views, then builds the toolbar, content, comment
 * list and comment bar before fetching fresh article info, which either shows the delete view or
 * fills the related section. EventBus subscriptions registered in onCreate react to comment count
 * updates, comment opens and sent comments by scrolling to or opening the comments.
 */
package com.ss.android.article.community.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ss.android.application.app.batchaction.ItemActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.core.StatisticEventReporter
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.comment.CommentListConfig
import com.ss.android.application.article.comment.updateMediaIcons
import com.ss.android.application.article.comment.list.CommentAddedEvent
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment
import com.ss.android.application.article.comment.list.list.view.CommentListFragment
import com.ss.android.application.article.comment.compose.view.WriteCommentDialog
import com.ss.android.application.article.detail.DetailCommentHost
import com.ss.android.application.article.detail.DetailModel
import com.ss.android.application.article.detail.event.ArticleDetailEventReporter
import com.ss.android.application.article.detail.launch.ArticleDetailLaunchModel
import com.ss.android.application.article.detail.launch.ArticleDetailLaunchParams
import com.ss.android.application.article.detail.launch.createBuzzItem
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.event.CommentOpenEvent
import com.ss.android.application.community.CommunityConfig
import com.ss.android.application.community.toFollowItem
import com.ss.android.article.community.follow.FollowPresenter
import com.ss.android.article.community.detail.content.CommunityDetailContentPresenter
import com.ss.android.article.community.detail.related.RelatedSectionPresenter
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.ActionControl
import com.ss.android.buzz.SourceInfo
import com.ss.android.buzz.event.BuzzEventFieldBuilder
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.detailaction.DetailActionHelper
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.event.EventBuilder
import com.ss.android.framework.statistic.event.EventV3
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticParam
import com.ss.android.framework.statistic.params.StatisticParams
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.ShiningBinder
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout
import dagger.android.support.AndroidSupportInjection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Community detail page. Its host (DetailHost) supplies the launch params and toggles
 * between the delete view and this fragment.
 */
class CommunityDetailFragment : BaseFragment(), StatisticEventReporter,
    CommentListConfig.CommentListConfigProvider, DetailCommentHost {

  /**
   * These lateinit views are only assigned by bindViews, so touching any of them before
   * onViewCreated throws.
   */
  private lateinit var toolbarShiningView: View
  private lateinit var toolbarAvatar: View
  private lateinit var toolbarName: View
  private lateinit var toolbarFollowBtn: View
  private lateinit var detailContentUser: View
  private lateinit var commentFragmentContainer: View

  // Looks up the host in this fragment, its parent fragments, then the activity
  val detailParent: DetailHost? by lazy {
    // Search order is this fragment, then each parent fragment outward, then the activity. The
    // result is null if none of them is a DetailHost.
    when {
      (this as Any) is DetailHost -> this as DetailHost
      else -> {
        var parent: Fragment? = parentFragment
        while (parent != null) {
          if (parent is DetailHost) break
          else parent = parent.parentFragment
        }
        // A null parent means the chain ran out without a match, so only the activity is left to
        // check.
        if (parent == null) activity as? DetailHost else parent as? DetailHost
      }
    }
  }

  /**
   * Null here drives the early exits in onCreate and onCreateView; later code unwraps it with !!
   * on the assumption that those exits ran.
   */
  val detailParams: ArticleDetailLaunchParams? by lazy {
    detailParent?.getLaunchData()
  }
    /**
     * Lateinit and never assigned in this class, so it must be set from outside before the
     * toolbar's more button is tapped.
     */
    lateinit var actionItemHelper: DetailActionHelper

  private val actionHelper: ItemActionHelper by lazy {
    ItemActionHelper(context, AppData.inst())
  }

  /**
   * Needs both a non-null host and an inflated view, so the first access must come after
   * onCreateView; initContentSection is the first place that touches it.
   */
  private val contentSectionHelper: CommunityDetailContentPresenter by lazy {
    CommunityDetailContentPresenter(
        this, detailParent!!,
        view!!.findViewById<View>(R.id.community_detail_content_section),
        mEventParamHelper,
        actionHelper
    )
  }

  /**
   * Stays null when there is no view or the layout lacks the related section, so callers use safe
   * calls.
   */
  private val relatedSectionHelper: RelatedSectionPresenter? by lazy {
    view?.findViewById<ViewGroup>(R.id.community_detail_related_section)
        ?.let { RelatedSectionPresenter(this, detailParams!!.article, mEventParamHelper, it) }
  }
  /**
   * Started in onResume and reported in onPause, so each visible stretch of the page is measured
   * separately.
   */
  private val readTracker = ArticleDetailEventReporter.StayTimeTracker(this)

  private val bottomBarView: View? by lazy {
    view?.findViewById(R.id.bottom_bar_layout)
  }

  private val coordinateScrollView: CoordinateScrollLinearLayout? by lazy {
    view?.findViewById(R.id.coordinate_scroll_linear_layout)
  }

  private val commentListContext: CommentListConfig by lazy {
    // The list config takes its ids from the article, and each getter falls back to 0 when the
    // params or the article are missing.
    object : CommentListConfig {
      override fun getDisplayType(): CommentListDisplayType {
        return CommentListDisplayType.BUBBLE
      }

      override fun getMinId(): Long {
        return detailParams?.article?.mGroupId ?: 0
      }

      override fun getMaxId(): Long {
        return detailParams?.article?.mItemId ?: 0
      }

      override fun getPageSize(): Int {
        return detailParams?.article?.mAggrType ?: 0
      }
    }
  }

  private fun bindViews(view: View) {
    toolbarShiningView = view.findViewById(R.id.toolbar_shining_view)
    toolbarAvatar = view.findViewById(R.id.toolbar_avatar)
    toolbarName = view.findViewById(R.id.toolbar_name)
    toolbarFollowBtn = view.findViewById(R.id.toolbar_followBtn)
    detailContentUser = view.findViewById(R.id.detail_content_user)
    commentFragmentContainer = view.findViewById(R.id.comment_fragment_container)
  }

  /**
   * Returns the same lazily built config every time, so the comment list and the comment dialog
   * see identical values.
   */
  override fun getConfig(): CommentListConfig {
    return commentListContext
  }

  /**
   * Injection must run before super.onAttach so injected members are ready for the rest of the
   * lifecycle.
   */
  override fun onAttach(context: Context) {
    AndroidSupportInjection.inject(this)
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // With no params there is nothing to show: the host shows its delete view and the fragment
    // removes itself, returning before EventBus registration, which is why onDestroy checks
    // isRegistered first.
    if (detailParams == null) {
      detailParent?.showDeleteView()
      fragmentManager!!.beginTransaction().remove(this).commit()
      return
    }

    EventBus.getDefault().register(this)

    reportDetailStatistics()
  }

  /**
   * Puts fixed position tags into the shared event params so every event fired from this page
   * reports that it came from the detail page.
   */
  fun reportDetailStatistics() {
    mEventParamHelper.putString("Follow Position", "detail")
    mEventParamHelper.putString("follow_source", "detail")
    mEventParamHelper.putString("enter_profile_position", "detail")
    mEventParamHelper.putString("video_position", "detail")
    mEventParamHelper.putString("action_position", "detail")
    mEventParamHelper.putString("topic_follow_position", "detail")
    mEventParamHelper.putString("comment_view_position", "comment_area")
    mEventParamHelper.putString("View", "detail")
    mEventParamHelper.putString("share_type", "group")

    // Relies on onCreate having already returned early when the params are null.
    StatisticParams.addItemIds(mEventParamHelper, detailParams!!.article)
    mEventParamHelper.putInt("is_fullscreen", 0)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Matches the early exit in onCreate, so a fragment that is being removed never inflates its
    // layout.
    if (detailParams == null) {
      return null
    }

    return inflater.inflate(
        R.layout.buzz_community_detail_content_fragment,
        container, false
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // bindViews runs first because setupToolbar and the scroll listener read the lateinit view
    // fields.
    bindViews(view)
    super.onViewCreated(view, savedInstanceState)

    // A deleted article stops setup here, so no toolbar, content or comment list is built and no
    // info request is made.
    if (detailParams!!.article.mDeleted) {
      detailParent?.showDeleteView()
      return
    }

    detailParent?.showFragment()
    setupToolbar(view)
    initContentSection(view)

    // The comment list is attached before the bar and the info fetch so the count update events it
    // sends can reach onCommentLoaded.
    showCommentList()
    setupCommentBar(view)

    // refresh the article detail info
    loadArticleInfo()
  }

  override fun onResume() {
    super.onResume()

    readTracker.start()
  }

  override fun onPause() {
    super.onPause()
    readTracker.reportStayTime(detailParams?.article)
  }

  override fun onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
    super.onDestroy()
  }

  private fun setupToolbar(view: View) {
    // Bind the toolbar
    val toolBarView = view.findViewById<View>(R.id.community_detail_tool_bar) ?: return
    toolBarView.findViewById<View>(R.id.toolbar_back)?.setOnClickListener { activity?.onBackPressed() }

    // Stays null when the article has no subscribe item, which hides the follow button and leaves
    // the shining view without auth infos.
    val sourceInfo = detailParams!!.article.mSubscribeItem?.run { createBuzzItem(this, detailParams!!.article.mUserSubscription) }
    bindFollowButton(toolBarView, sourceInfo)
    toolBarView.findViewById<ShiningView>(R.id.toolbar_shining_view)?.run {
      // In the community version the binding and the alpha reset below are skipped, so the shining
      // view keeps its default look.
      if (CommunityConfig.isCommunityVersion()) return@run
      ShiningBinder.bind(this, sourceInfo?.getAuthInfos())

      toolbarShiningView.alpha = 0f
    }

    toolBarView.findViewById<View>(R.id.toolbar_moreBtn)?.setOnClickListener {

      actionItemHelper.share(activity as AbsActivity, detailParams!!.article.createShareContent(), detailParams!!.article.mGroupId, detailParams!!.article.mItemId, detailParams!!.article.mUserRepin, EventV3.SharePositionV1.DETAIL_PAGE_TITLEBAR, ActionControl(), mEventParamHelper)
    }
    toolBarView.findViewById<TextView>(R.id.toolbar_name)?.run {
      text = detailParams!!.article.mAuthorName
    }
    toolBarView.findViewById<SSImageView>(R.id.toolbar_avatar)?.run {
      GlideImageLoader.load(this@CommunityDetailFragment.context, detailParams!!.article.mAuthorAvatar, this)
    }

    // One listener is shared by the avatar and the name, so tapping either opens the author's
    // profile through the content presenter.
    View.OnClickListener {
      contentSectionHelper.openProfile()
    }.run {
      toolbarAvatar.setOnClickListener(this)
      toolbarName.setOnClickListener(this)
    }

    setupScrollListener()
  }

  private fun setupScrollListener() {
    val listener = object : CoordinateScrollLinearLayout.OnScrollChangeListener {
      override fun onScrollChanged(v: CoordinateScrollLinearLayout, l: Int, t: Int, oldl: Int, oldt: Int) {
        // rate is scroll offset over the user header height; for a 200px header scrolled 100px,
        // rate is 0.5 and every toolbar item gets 1 - 0.5 passed in.
        val rate = t.toFloat() / detailContentUser.height
        fadeView(toolbarAvatar, 1 - rate)
        fadeView(toolbarName, 1 - rate)
        fadeView(toolbarShiningView, 1-rate)
        fadeView(toolbarFollowBtn, 1 - rate)
      }

      private fun fadeView(view: View, rate: Float) {
        // alpha ends up as the raw scroll rate: at the top (t = 0) fadeView gets 1, alpha becomes
        // 0 and the view stops being clickable; scrolled a full header height, alpha becomes 1 and
        // it is clickable again.
        view.alpha = 1 - rate
        view.isClickable = rate != 1f
      }
    }

    coordinateScrollView?.setOnScrollChangeListener(listener)
  }

  private fun bindFollowButton(view: View, sourceInfo: SourceInfo?) {
    val followView = view.findViewById<View>(R.id.toolbar_followBtn) as? FollowContract.View2 ?: return
    // refresh runs before the visibility decision, so the presenter is refreshed even when the
    // button ends up hidden.
    FollowPresenter(followView, mEventParamHelper, 1).let { presenter ->
      presenter.refresh()

      // The follow button is hidden for a missing author or the current user's own article
      if (sourceInfo == null || sourceInfo.getSourceId() == SpipeData.instance().getUserId()) {
        presenter.onStateChanged(View.GONE)
        return
      }
      presenter.onModelChanged(sourceInfo.toFollowItem(1))
      presenter.onStateChanged(View.VISIBLE)
    }
  }

  private fun initContentSection(view: View) {
    contentSectionHelper.bind(activity!!)
  }

  private fun setupCommentBar(view: View) {
    // Called on the nullable view itself, so the extension has to handle a missing bottom bar.
    bottomBarView.updateMediaIcons()
    bottomBarView?.findViewById<View>(R.id.comment_bar_comment)?.setOnClickListener {
      WriteCommentDialog().show(childFragmentManager, "bottom_bar")
    }
    // The picture and gif buttons open the same dialog as the comment button but go through showAt
    // with a different value each.
    bottomBarView?.findViewById<View>(R.id.comment_bar_picture)?.setOnClickListener {
      WriteCommentDialog().showAt(childFragmentManager, "bottom_bar", 1)
    }
    bottomBarView?.findViewById<View>(R.id.comment_bar_gif)?.setOnClickListener {
      WriteCommentDialog().showAt(childFragmentManager, "bottom_bar", 2)
    }
  }

  private fun showCommentList() {
    // replace rather than add, so calling this again swaps in a new list instead of stacking
    // fragments in the container.
    childFragmentManager.beginTransaction()
        .replace(R.id.comment_fragment_container, CommentListFragment())
        .commit()
  }

  override fun onCommentAdded(item: CommentItem) {
  }

  /**
   * Falls back to the launch article when the caller passes none; when no article can be found, or
   * the event type is null, nothing is reported.
   */
  override fun reportEvent(typeName: StatisticEvent?, article: Article?, params: Map<String, Any>?) {
    typeName?.let { event ->
      val article = when {
        article != null -> article
        detailParams != null -> detailParams!!.article
        else -> null
      }

      if (article != null) {
        ArticleDetailEventReporter.reportEvent(event, params?.toMutableMap(), article, eventParamHelper)
      }
    } ?: return
  }

  /**
   * Both stat params are fresh, empty builders on every call.
   */
  override fun getSourceParam(): StatisticParam {
    return EventBuilder()
  }

  override fun getStatParam(videoDetail: Boolean): StatisticParam {
    return EventBuilder()
  }

  /**
   * Gathers the author item fields from the shared event params into a temporary map, then merges
   * that map into a new builder.
   */
  fun buildStatParams(article: Article?, videoDetail: Boolean): StatisticParam {
    return EventBuilder().apply {
      val tempMap = mutableMapOf<String, Any>()
      BuzzEventFieldBuilder.addAuthorItemFields(mEventParamHelper, tempMap)
      combineMap(tempMap)
    }
  }

  private fun loadArticleInfo() {
    // Runs on the main dispatcher in the activity's scope; a null result from the info request
    // ends the coroutine and leaves the page as it is.
    GlobalScope.launch(ActivityScopeProvider.getScope(this) + Dispatchers.Main) {
      val result = ArticleDetailLaunchModel.getArticleInfo(context!!, detailParams!!).await()
          ?: return@launch

      when {
        // isDigged holds the answer's delete flag: the delete view is shown and the content
        // cleared.
        result.isDigged -> {
          detailParent?.showDeleteView()
          contentSectionHelper.clearContent()
        }
        else -> {
          // The show event is reported only once the info confirms the article is not deleted.
          ArticleDetailEventReporter.reportArticleShow(detailParams!!.article, this@CommunityDetailFragment.mEventParamHelper)
          detailParent?.showFragment()
          bindArticleDetail(result)
        }
      }
    }
  }

  private fun bindArticleDetail(result: DetailModel) {
    relatedSectionHelper?.showRelatedArticles(result.relatedItems)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentLoaded(event: CommentListCountUpdatedEvent) {
    // Acts only when the page was opened to jump to comments or with the input open; otherwise
    // count updates are ignored.
    if (detailParams!!.jumpSection != "comment" && detailParams!!.jumpSection != "hot_comment"
        && !detailParams!!.mOpenInput) {
      return
    }


    // Clearing both flags makes this a one-shot jump, so later count updates don't scroll the page
    // again.
    detailParams!!.jumpSection = ""
    detailParams!!.mOpenInput = false
    scrollToComment()

    // With zero comments the write dialog opens by itself, but only while the fragment is still
    // added so childFragmentManager is usable.
    if (event.newCount == 0 && isAdded) {
      WriteCommentDialog().show(childFragmentManager, "auto")
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentClickEvent(event: CommentOpenEvent) {
    // Events from other activities are ignored because the bus is shared across pages.
    if (AppData.inst().getCurrentActivity() != activity) {
      return
    }
    // Playback stops before the comment list dialog opens over the page.
    if (VideoCenter.getInstance().isStarted) {
      VideoCenter.getInstance().stop()
    }
    if (event.commentData != null) {
      CommentListDialogFragment().showCommentList(childFragmentManager, getConfig(), true)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onCommentSentEvent(event: CommentAddedEvent) {
    // Only comments on this article's group count; a comment posted elsewhere leaves the scroll
    // position alone.
    if (event.comment.groupId != detailParams?.article?.mGroupId) return
    // A missing scroll view gives a ratio of 0, which still calls scrollToComment, and that call
    // then does nothing; a fully visible container (ratio 1) is left in place.
    val ratio = coordinateScrollView?.getVisibleRatio(commentFragmentContainer) ?: 0f
    if (ratio < 1) {
      scrollToComment()
    }
  }

  fun scrollToComment() {
    coordinateScrollView?.scrollToView(commentFragmentContainer)
  }


  fun onDetailReady() {
  }

}
