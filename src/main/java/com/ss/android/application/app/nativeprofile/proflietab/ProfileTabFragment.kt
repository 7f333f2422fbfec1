/*
 * Shows one user's profile: a header, a tab strip over a pager of post and following pages,
 * pull-to-refresh, and login, banned, no-user and error states. onCreate reads the target ids from
 * the arguments, and onCreateView binds the views. onViewCreated then wires the tabs and
 * listeners, creates the title presenter, starts the profile request and reports the page entry. A
 * successful request stores profileModel, which the header, tab titles and block dialog all read.
 * Event bus handlers change its post and following counts and rebuild the tab list. Account
 * changes swap the ids and reload, or fall back to the login prompt.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.bytedance.common.utility.UIUtils
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.core.StatisticEventReporter
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.application.app.mainpage.BaseMainPageFragment
import com.ss.android.application.app.mainpage.reddot.RedDotManager
import com.ss.android.application.app.mainpage.reddot.RedDotProvider
import com.ss.android.application.app.nativeprofile.ProfileFragmentApi
import com.ss.android.application.app.nativeprofile.ProfileVisibilityListener
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker
import com.ss.android.application.app.nativeprofile.proflietab.posts.ProfilePostsFragment
import com.ss.android.application.app.nativeprofile.proflietab.posts.ProfileFollowingFragment
import com.ss.android.application.app.nativeprofile.proflietab.header.ProfileHeaderPresenter
import com.ss.android.application.app.nativeprofile.proflietab.net.ProfileCallback
import com.ss.android.application.app.nativeprofile.proflietab.net.ProfileNetHelper
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabPagerAdapter
import com.ss.android.application.app.nativeprofile.tabs.TabHostViewPager
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.detail.DetailCommentHost
import com.ss.android.application.article.detail.DetailStatusView
import com.ss.android.application.community.blockuser.BlockUserHelper
import com.ss.android.application.social.ShareInfo2
import com.ss.android.application.social.account.business.view.LoginView
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.model.ItemInfo
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.event.StatisticParam
import com.ss.android.framework.statistic.params.StatisticParams
import com.ss.android.nativeprofile.BlockUserEvent
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.nativeprofile.TopTab
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.kit.string.StringUtils
import dagger.android.support.AndroidSupportInjection
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class ProfileTabFragment : BaseMainPageFragment(), ViewPager.OnPageChangeListener, StatisticEventReporter,
        ProfileFragmentApi, DetailStatusView.RetryListener, DetailCommentHost {
    companion object {}
    /**
     * Null until a request succeeds and the profile is not blocked; onFailure uses this to choose
     * between quietly keeping old content and showing the error state.
     */
    private var profileModel: ProfileInfoModel? = null

    /**
     * On the own profile both ids come from the account; clearProfileState resets both to 0.
     */
    private var mediaId: Long = 0
    private var userId: Long = 0
    private var targetTab: String? = null
    private var logPb: String? = null
    private var recommendCardImprId: String? = null

    private var profileHelper: ProfileHeaderPresenter? = null
    private var headerPresenter: ProfileTabPresenter? = null
    private var socialInfo: ShareInfo2? = null
    /**
     * Tab mode shows a login prompt instead of loading while logged out, and skips the entry
     * report.
     */
    private var isTab = false
    private var isSelf = false
    /**
     * Set by onPageSelected and reused by onTabsReady, so the selected page survives a rebuild of
     * the tab list.
     */
    private var currentTab: Int = 0
    private var cache: HashMap<*, *>? = null
    /**
     * Read by onBockUserEvent; if it is unset when that event arrives, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var blockManager: BuzzBlockManager

    /**
     * Assigned in onAttach, before any other method here reads it.
     */
    private lateinit var activity: Activity
    private lateinit var rootView: ViewGroup
    private lateinit var refreshLayout: SwipeRefreshLayoutCustom
    private lateinit var barLayout: AppBarLayout
    private var viewHelper: ProfileLoginHelper? = null
    private var accountListener: LoginView? = null
    private var titleLayout: ProfileTabTitleLayout? = null
    private var headerView: ProfileHeaderView? = null
    private var sourceParam: ArticleEvents.VideoSliceBaseEvent? = null
    private var viewParam: ArticleEvents.VideoSliceEvent? = null
    private var sourceTabParam: ArticleEvents.VideoSliceBaseEvent? = null
    private var viewPager: TabHostViewPager? = null
    private var pagerAdapter: ProfileTabPagerAdapter? = null
    private var tabStrip: PagerSlidingTabStrip? = null
    private var bannedLayout: RelativeLayout? = null
    private var bannedView: ImageView? = null
    private var bannedText: TextView? = null

    private var detailStatusPage: RelativeLayout? = null
    private var statusView: DetailStatusView? = null
    private var noUserLayout: View? = null

    /**
     * Rebuilt from scratch by buildTabs; the ids here are what getTabIndex matches tab names
     * against.
     */
    private var tabs = ArrayList<TopTab>()
    private var firstResume = true
    /**
     * Format strings keyed by the same ids as the TopTab entries; buildTabs fills in the count
     * argument.
     */
    private val tabTitles: HashMap<String, String> = object : HashMap<String, String>() {
        init {
            put("post", BaseApplication.getInst().resources.getString(com.ss.android.R.string.profile_tab_post_title))
            put("following", BaseApplication.getInst().resources.getString(com.ss.android.R.string.profile_tab_following_title))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a host activity nothing is read, so both ids stay 0.
        if (getActivity() == null) {
            return
        }

        val arguments = arguments
        // With no arguments the fragment never registers on the event bus, so none of its
        // @Subscribe handlers run.
        if (arguments != null) {
            isSelf = arguments.getBoolean("is_self", false)
            isTab = arguments.getBoolean("is_tab", false)
            if (isSelf) {
                mediaId = SpipeData.instance().userId.toLong()
                userId = SpipeData.instance().userId.toLong()
            } else {
                mediaId = arguments.getLong("media_id", 0)
                userId = arguments.getLong("user_id", 0)
                targetTab = arguments.getString("target_tab",
                        "")
                logPb = arguments.getString("log_pb",
                        "")
                readArguments(arguments)
                // Recomputed from the id, so a profile opened by id that turns out to be the
                // user's own still gets the following tab.
                isSelf = MyProfileChecker.isMyProfile(userId)
            }
            registerEventBus()
        }
    }

    override fun onAttach(context: Context) {
        // Captured before injection and super.onAttach so later lifecycle methods can use it
        // directly.
        activity = getActivity()!!
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    private fun readArguments(bundle: Bundle) {
        recommendCardImprId = bundle.getString("recommend_card_impr_id", "")
        // Only a non-empty id reaches the shared event params; reportEnter makes the same check
        // before adding its overrides.
        if (!TextUtils.isEmpty(recommendCardImprId)) {
            mEventParamHelper.putString("recommend_card_impr_id",
                    recommendCardImprId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be assigned before initViews, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.bottom_tab_profile_fragment, container, false) as ViewGroup
        initViews()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupTabs must run first because the listeners and tab clicks use pagerAdapter. The
        // presenter must exist before loadData, because the request callbacks call it.
        setupTabs()
        bindListeners()
        initHeaderPresenter()
        loadData(true)
        reportEnter()
    }

    private fun initViews() {
        refreshLayout = rootView.findViewById(R.id.content_layout)
        titleLayout = rootView.findViewById(R.id.title_layout)
        barLayout = rootView.findViewById(R.id.bar_layout)
        tabStrip = rootView.findViewById(R.id.tabs)
        viewPager = rootView.findViewById(R.id.view_pager)
        headerView = rootView.findViewById(R.id.header_view)
        bannedLayout = rootView.findViewById(R.id.banned_layout)
        bannedView = bannedLayout?.findViewById<View>(R.id.banned_view) as ImageView
        bannedText = rootView.findViewById(R.id.banned_text)
        detailStatusPage = rootView.findViewById(R.id.detail_status_page)
        // The status view routes retries to onRetry and stays hidden until showLoading.
        statusView = detailStatusPage?.findViewById<View>(R.id.loading_view) as DetailStatusView
        statusView?.setStatusViewCallback(this)
        statusView?.hide()
        noUserLayout = rootView.findViewById(R.id.no_user_layout)
        setupRefreshLayout()
    }

    private fun setupRefreshLayout() {
        refreshLayout.isEnabled = true
        refreshLayout.setProgressBackgroundColorSchemeColor(
                getResources().getColor(com.ss.android.media.R.color.c6))
        refreshLayout.setColorSchemeColors(
                getResources().getColor(com.ss.android.media.R.color.text_color_on_background))
    }

    private fun initHeaderPresenter() {
        // Creating the presenter may also show the login prompt, through loadProfileIfNeeded.
        headerPresenter = ProfileTabPresenter(activity)
        headerPresenter?.attachTitleLayout(titleLayout, isTab)
        loadProfileIfNeeded()
    }

    private fun loadProfileIfNeeded() {
        // The refresh layout is hidden so only the prompt shows; the helper is created once and
        // reused on later account changes.
        if (!SpipeData.instance().isLoggedIn && isTab) {
            hideRefresh()
            if (viewHelper == null) {
                viewHelper = ProfileLoginHelper(WeakReference(this))
            }
            viewHelper?.show(rootView)
        }
    }

    private fun setupTabs() {
        // Using the child fragment manager keeps the page fragments tied to this fragment's
        // lifecycle.
        pagerAdapter = ProfileTabPagerAdapter(activity, getChildFragmentManager())
        viewPager?.setAdapter(pagerAdapter)
        tabStrip?.setViewPager(viewPager)
        viewPager?.addOnPageChangeListener(this)
        tabStrip?.setOnPageChangeListener(this)
    }

    private fun bindListeners() {
        if (accountListener == null) {
            // Created once and removed again in onDestroy, so a repeated bindListeners call does
            // not stack wrappers.
            accountListener = object : LoginView {
                override fun onAccountRefresh(success: Boolean, type: Int) {
                    onAccountChanged(success)
                }
            }
        }
        SpipeData.instance().addListener(accountListener)
        tabStrip?.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabClickListener {
            // A tab click tells the page it became visible with true, while a pull-to-refresh
            // below passes false to the current page.
            override fun onTabClick(position: Int) {
                val fragment = pagerAdapter?.getFragment(position)
                if (fragment is ProfileVisibilityListener) {
                    fragment.onVisibilityChanged(true)
                }
            }

            override fun onTabReselected() {

            }
        })
        refreshLayout.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Passing false skips the full-page loading view; the swipe spinner is stopped by
                // hideLoading once the request succeeds, or fails with a profile already loaded.
                loadData(false)
                val fragment = pagerAdapter?.getFragment(currentTab)
                if (fragment is ProfileVisibilityListener) {
                    fragment.onVisibilityChanged(false)
                }
            }
        })
        barLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
                // An offset of 0 means the app bar is fully expanded, and only then is intercept
                // type 0 used; any collapse switches it to 2.
                if (offset == 0) {
                    refreshLayout.setInterceptType(0)
                } else {
                    refreshLayout.setInterceptType(2)
                }
            }
        })
    }

    private fun onAccountChanged(isLoggedIn: Boolean) {
        // A failed account refresh is ignored entirely, so the logged-out branch below runs only
        // after a successful refresh that left no user signed in.
        if (!isLoggedIn) {
            return
        }
        headerPresenter?.clearProfile()
        if (SpipeData.instance().isLoggedIn) {
            // Only the own profile or the tab follows the newly signed-in account; another user's
            // profile keeps its ids.
            if (isSelf || isTab) {
                userId = SpipeData.instance().userId.toLong()
                mediaId = SpipeData.instance().userId.toLong()
            }
            viewHelper?.hide(rootView)
            if (isTab) {
                // the upper bound is inclusive
                for (i in 0..(pagerAdapter?.count
                        ?: throw NullPointerException())) {
                    // Existing pages get the new id pushed into them: the posts page takes it as a
                    // string, the following page as a number.
                    val fragment = pagerAdapter?.getFragment(i)
                    if (fragment is ProfilePostsFragment) {
                        fragment.setUserId(userId.toString())
                    } else if (fragment is ProfileFollowingFragment) {
                        fragment.setUserId(userId)
                    }
                }
            }
            loadData(true)
        } else {
            // After logout the ids and model are wiped first, so loadProfileIfNeeded then shows
            // the prompt in tab mode.
            clearProfileState()
            loadProfileIfNeeded()
        }
    }

    private fun clearProfileState() {
        userId = 0
        mediaId = 0
        profileModel = null
    }

    override fun refreshContent() {
        observeFeedback()
    }

    override fun getEventParamHelper() = mEventParamHelper

    fun createEventParams(): StatisticParam {
        val logPbEvent = ArticleEvents.LogPbEvent()
        // Merges the source fields and the view fields into one log event.
        logPbEvent.combineEvent(getSourceParam(), getStatParam(true))
        return logPbEvent
    }

    override fun getSourceParam(): StatisticParam {
        // Built lazily and cached; sourceParam and sourceTabParam carry the same values but are
        // separate instances.
        if (sourceParam == null) {
            sourceParam = ArticleEvents.VideoSliceBaseEvent().apply {
                mSource = "Me"
                mSourceTab = "Me"
            }
        }
        return sourceParam as StatisticParam
    }

    /**
     * With true the view-side event is returned; with false, the cached source-tab event.
     */
    override fun getStatParam(isView: Boolean): StatisticParam {
        if (isView) {
            if (viewParam == null) {
                viewParam = ArticleEvents.VideoSliceEvent().apply {
                    mView = "Me"
                    mViewTab = "Me"
                }
            }
            return viewParam as StatisticParam
        }
        if (sourceTabParam == null) {
            sourceTabParam = ArticleEvents.VideoSliceBaseEvent().apply {
                mSource = "Me"
                mSourceTab = "Me"
            }
        }
        return sourceTabParam as StatisticParam
    }

    /**
     * Post tab titles: a count of 0 gives "Post" and a count of 1 gives "1 Post". Any other count,
     * for example 5, is formatted into the localized "post" string as "5".
     */
    private fun buildTabs() {
        tabs.clear()
        val tab = TopTab()
        tab.id = "post"
        val posts = profileModel?.postCount
        if (posts == null || posts != 0L) {
            if (posts == null || posts != 1L) {
                tab.showName = tabTitles["post"]?.let { String.format(it, posts.toString()) }
            } else {
                tab.showName = "1 Post"
            }
        } else {
            tab.showName = "Post"
        }
        tab.isDefault = true
        tabs.add(tab)
        // The following tab exists only on the own profile. A missing model or count is treated
        // like a count of 0.
        if (isSelf) {
            val followingTab = TopTab()
            followingTab.id = "following"
            val followings = profileModel?.followingsCount
            followingTab.showName = tabTitles["following"]?.let {
                // For example, a following count of 3 formats "3" into the title, while 0 or a
                // missing count formats an empty string.
                String.format(it, if (followings != null && followings > 0) followings.toString() else "")
            }
            followingTab.isDefault = false
            tabs.add(followingTab)
        }
    }

    private fun requestProfile() {
        // Fetches by both ids; each callback ends in exactly one visible state (content, banned,
        // no-user or error).
        ProfileNetHelper.fetchProfile(activity, userId, mediaId,
                object : ProfileCallback<ProfileInfoModel> {
                    override fun onSuccess(model: ProfileInfoModel?) {
                        // A blocked profile shows the no-user layout and is not stored, so
                        // profileModel keeps its previous value.
                        if (model!!.isBlocked) {
                            noUserLayout?.visibility = View.VISIBLE
                            return
                        }
                        hideLoading()
                        profileModel = model
                        // isEnable is set before bindHeader, because buildSocialInfo copies it
                        // into the follow data.
                        profileModel?.isEnable = true
                        // With status 1 the header, tabs and refresh area are shown. The follow
                        // button is visible when logged in or on another user's profile; any other
                        // status shows the banned layout with the button hidden.
                        if (profileModel != null && profileModel?.userStatus == 1) {
                            bindHeader()
                            onTabsReady()
                            hideBannedLayout()
                            showRefresh()
                            headerPresenter?.setFollowVisible(SpipeData.instance().isLoggedIn || !isSelf)
                        } else {
                            hideRefresh()
                            showBannedLayout()
                            headerPresenter?.setFollowVisible(false)
                        }
                    }

                    override fun onFailure() {
                        // With a profile already shown, for example after a pull-to-refresh, a
                        // failure only stops the spinner. With none, the error view with retry
                        // appears along with a toast.
                        if (profileModel != null) {
                            hideLoading()
                            return
                        }
                        statusView?.showError()
                        headerPresenter?.setFollowVisible(false)
                        ToastUtils.showText(
                                activity.getResources()?.getString(com.ss.android.R.string.ss_error_no_connections),
                        Toast.LENGTH_SHORT)
                    }
                })
    }

    private fun hideLoading() {
        // Stops both the swipe spinner and the full-page loading view, whichever of them started
        // the request.
        refreshLayout.setRefreshing(false)
        UIUtils.setViewVisibility(detailStatusPage, View.GONE)
        UIUtils.setViewVisibility(statusView, View.GONE)
    }

    private fun showLoading() {
        UIUtils.setViewVisibility(detailStatusPage, View.VISIBLE)
        UIUtils.setViewVisibility(statusView, View.VISIBLE)
        statusView?.showLoading()
    }

    private fun onTabsReady() {
        // The tabs are rebuilt before reselecting, since selectTabByIndex ignores an empty tab
        // list.
        refreshTabList()
        selectTabByIndex(currentTab)
        viewPager?.setScrollable(true)
    }

    private fun hideRefresh() {
        UIUtils.setViewVisibility(refreshLayout, View.GONE)
    }

    private fun showRefresh() {
        UIUtils.setViewVisibility(refreshLayout, View.VISIBLE)
    }

    private fun hideBannedLayout() {
        UIUtils.setViewVisibility(bannedLayout, View.GONE)
    }

    private fun showBannedLayout() {
        UIUtils.setViewVisibility(bannedLayout, View.VISIBLE)
    }

    /**
     * The header presenter is reused across reloads; init runs before bindProfile and the follow
     * data on each bind.
     */
    private fun bindHeader() {
        if (profileHelper == null) {
            profileHelper = ProfileHeaderPresenter()
        }
        profileHelper?.setEventParamHelper(mEventParamHelper)
        UIUtils.setViewVisibility(headerView, View.VISIBLE)
        profileHelper?.init(this, headerView, isTab)
        profileHelper?.bindProfile(profileModel)
        profileHelper?.setFollowData(buildSocialInfo())
        headerPresenter?.setFragment(this)
        headerPresenter?.setProfileInfo(profileModel)
    }

    /**
     * One instance is reused and refilled from profileModel each time. Its fields carry profile
     * data: isLocal holds isFollowing, isSelected holds isFollowed, description the name, title
     * the avatar URL, updateTime the user id and url the bio. With no model, enabled defaults to
     * true.
     */
    private fun buildSocialInfo(): ShareInfo2? {
        if (socialInfo == null) {
            socialInfo = ShareInfo2()
        }
        socialInfo?.isLocal = profileModel?.isFollowing ?: false
        socialInfo?.isSelected = profileModel?.isFollowed ?: false
        socialInfo?.description = profileModel?.name
        socialInfo?.title = profileModel?.avatarUrl
        socialInfo?.updateTime = profileModel?.userId ?: 0L
        socialInfo?.url = profileModel?.description
        socialInfo?.enabled = profileModel?.isEnable ?: true
        return socialInfo
    }

    override fun onBackPressed(): Boolean {
        // The header gets the first chance to consume back; only if it declines does the base
        // handling run.
        if (profileHelper != null) {
            if (profileHelper?.onBackPressed() ?: throw NullPointerException()) {
                return true
            }
        }
        return handleBackPressed()
    }

    override fun isPointInContent(x: Float, y: Float): Boolean {
        // The coordinates are ignored; touches count as content only outside tab mode.
        return !isTab
    }

    override fun getPageContext(): BasePageFragment = this

    override fun onTabSelected(tabName: String) {
        // An unknown name maps to index 0, so it lands on the first tab.
        if (StringUtils.isEmpty(tabName)) {
            return
        }
        selectTabByIndex(getTabIndex(tabName))
    }

    private fun selectTabByIndex(index: Int) {
        if (tabs.isEmpty()) {
            return
        }
        // An out-of-range index falls back to the first tab; with 2 tabs, index 5 becomes 0.
        setCurrentTab(if (index >= tabs.size || index < 0) 0 else index)
    }

    private fun setCurrentTab(mTabIndex: Int) {
        val viewPager = viewPager ?: return
        val adapter = viewPager.adapter ?: return
        val count = adapter.count
        // Also checked against the adapter count, which is set separately from the tabs list; the
        // switch happens without a smooth scroll.
        if (mTabIndex in 0..(count - 1)) {
            viewPager.setCurrentItem(mTabIndex, false)
        }
    }

    override fun onScrollBy(y: Float, event: MotionEvent) = true

    override fun onFling(velocityY: Int, event: MotionEvent) {}

    override fun getPageId() = 3

    override fun getPageParams(): StatisticEventReporter {
        return this
    }

    override fun reportEvent(event: StatisticEvent?, article: Article?, map: Map<String, Any>?) {
        // Source and view fields are merged first, and then the caller's map is merged on top.
        event?.combineEvent(getSourceParam())
        event?.combineEvent(getStatParam(true))
        event?.combineMap(map)
        EventReporter.report(getContext(), event)
    }

    override fun onCommentSelected(comment: CommentItem) {
    }

    override fun onRetry() {
        // Reached from the error view's retry; it shows the full loading view again.
        loadData(true)
    }

    override fun onCommentsUpdated() {

    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onPageSelected(position: Int) {
        // Positions beyond the tab list are ignored and leave currentTab unchanged.
        if (position >= tabs.size) {
            return
        }
        currentTab = position
        if (null != pagerAdapter) {
            // enter_method is set to "click" in every branch; tab_name is "following" or "post"
            // for the known page types, otherwise the page's class name, or "Null" when the
            // adapter has no page there.
            val meProfileTabEvent = EventHelper.MeProfileTabEvent()
            var fragment: Fragment?
            if (pagerAdapter?.getFragment(position) is ProfileFollowingFragment) {
                meProfileTabEvent.enter_method = "click"
                meProfileTabEvent.tab_name = "following"
                fragment = pagerAdapter?.getFragment(position)
                val followingFragment = fragment as ProfileFollowingFragment
                // The background is set only on a list that is showing.
                if (followingFragment.recyclerView != null && followingFragment.recyclerView.visibility == View.VISIBLE) {
                    followingFragment.recyclerView.setBackgroundColor(
                            resources.getColor(com.ss.android.uilib.R.color.ssxinmian4))
                }
            } else if (pagerAdapter?.getFragment(position) is ProfilePostsFragment) {
                meProfileTabEvent.enter_method = "click"
                meProfileTabEvent.tab_name = "post"
                fragment = pagerAdapter?.getFragment(position)
                val myPostsFragment = fragment as ProfilePostsFragment
                if (myPostsFragment.recyclerView != null && myPostsFragment.recyclerView.visibility == View.VISIBLE) {
                    myPostsFragment.recyclerView.setBackgroundColor(
                            resources.getColor(com.ss.android.uilib.R.color.ssxinmian4))
                }
            } else {
                fragment = pagerAdapter?.getFragment(position)
                meProfileTabEvent.enter_method = "click"
                if (fragment != null) {
                    meProfileTabEvent.tab_name = fragment.javaClass.simpleName
                } else {
                    meProfileTabEvent.tab_name = "Null"
                }
            }
            EventReporter.report(getContext(), meProfileTabEvent)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onRefresh() {

    }

    private fun registerEventBus() {
        // The guard matters because the event bus library throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBockUserEvent(event: BlockUserEvent) {
        if (profileModel == null) {
            return
        }
        val profile = profileModel!!
        val commonDialogHelper = BlockUserHelper(profile, mEventParamHelper, activity,
                blockManager, this)
        mEventParamHelper?.putString("to_user_id",
                profileModel?.userId.toString())
        commonDialogHelper.reportProfileShow()
        if (!SpipeData.instance().isLoggedIn) {
            commonDialogHelper.confirmBlockIfLoggedIn()
        } else {
            commonDialogHelper.showConfirmDialog()
        }
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so events no longer reach
        // this fragment once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // as the other pages do: a closed profile no longer reloads (into its destroyed page) when the account changes
        accountListener?.let { SpipeData.instance().removeListener(it) }
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The helper exists only after the login prompt was shown, so nothing is tracked
            // otherwise.
            viewHelper?.trackLoginShown()
        }
    }

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
        // The login prompt display is tracked again on every resume.
        viewHelper?.trackLoginShown()
    }

    private fun reportEnter() {
        // Skipped in tab mode; the owner is "me" or "other" depending on whether the id is the
        // user's own.
        if (isTab) {
            return
        }
        val enterHomepageEvent = EventHelper.EnterHomepageEvent()
        enterHomepageEvent.mOwner = if (MyProfileChecker.isMyProfile(userId)) "me" else "other"
        enterHomepageEvent.mToUserID = userId
        var overrideFieldsMap: MutableMap<String, Any>? = null
        // Overrides are sent only for a recommendation card entry; otherwise the map stays null
        // and nothing is overridden.
        if (!TextUtils.isEmpty(recommendCardImprId)) {
            overrideFieldsMap = LinkedHashMap(1)
            overrideFieldsMap["impr_id"] =
                    recommendCardImprId ?: throw NullPointerException()
            val mediaId = getMediaIdForReport()
            if (!TextUtils.isEmpty(mediaId)) {
                overrideFieldsMap["media_id"] =
                        mediaId ?: throw NullPointerException()
            } else {
                overrideFieldsMap["media_id"] = userId.toString()
            }
        }
        // An author_type of "201" marks the event "punster"; any other value, or a missing one,
        // gives "none".
        enterHomepageEvent.mWithUserTag = if ("201" == mEventParamHelper?.getString("author_type"))
            "punster"
        else
            "none"
        enterHomepageEvent.combineMapV3(StatisticParams.enterProfileParams(mEventParamHelper, null))
        enterHomepageEvent.combineJsonObjectV3(logPb)
        reportEvent(enterHomepageEvent, overrideFieldsMap, null)
    }
    private fun getMediaIdForReport(): String? {
        // With mediaId 0, the id is read from the logPb JSON instead. For example,
        // {"media_id":"42"} gives "42", while a missing key gives "" from optString. Unparsable
        // JSON is logged and gives null.
        if (mediaId != 0L) {
            return mediaId.toString()
        }
        if (!TextUtils.isEmpty(logPb)) {
            try {
                return JSONObject(logPb).optString("media_id")
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return null
    }

    private fun reportEvent(
            event: StatisticEvent2,
            overrideFieldsMap: Map<String, Any>?,
            extraJsonObj: String?) {
        // The override map is merged before the extra JSON; reportEnter passes no extra JSON.
        event.combineMapV3(overrideFieldsMap)
        event.combineJsonObjectV3(extraJsonObj)
        EventReporter.report(getContext(), event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowStatusChanged(flag: ProfileTabTypes.SelectionFlag?) {
        if (flag == null) {
            return
        }
        if (profileModel != null) {
            val followings = profileModel?.followingsCount
                    ?: throw NullPointerException()
            val newCount = if (flag.isEnabled()) followings + 1 else followings - 1
            profileModel?.followingsCount = newCount
        }
        refreshTabList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(info: ItemInfo?) {
        // Only selected items count. The post count is lowered by one but floored at 0, so 1
        // becomes 0 and 0 stays 0.
        if (info != null && info.isSelected) {
            // Requires a loaded profile; without one, the event is ignored.
            val posts = profileModel?.postCount ?: return
            val newCount = posts - 1
            profileModel?.postCount = if (newCount <= 0) 0 else newCount
            refreshTabList()
        }
    }
    private fun onFeedbackCountChanged(count: Int) {

    }
    private fun observeFeedback() {
        RedDotManager.getInstance().observe(1,
                this,
                object : Observer<RedDotProvider.RedDotState?> {
                    // An empty badge value counts as 0, and a badge already viewed in the feedback
                    // scene also reports 0.
                    override fun onChanged(tabState: RedDotProvider.RedDotState?) {
                        if (tabState == null) {
                            return
                        }
                        val displayCount = if (tabState.value == "")
                            0
                        else
                            Integer.valueOf(tabState.value)
                        if (!RedDotManager.getInstance().isViewed(BaseApplication.getInst(),
                                        tabState.tabId, "scene_feedback_item")) {
                            onFeedbackCountChanged(displayCount)
                        } else {
                            onFeedbackCountChanged(0)
                        }
                    }
                })
    }

    private fun refreshTabList() {
        // buildTabs refreshes the tab list and titles, then the builder turns them and the model
        // into the pages the adapter shows; the strip is redrawn last so the titles match the new
        // pages.
        buildTabs()
        val classList = ProfileTabBuilder(activity,
                this).buildTabs(tabs, profileModel)
        tabStrip?.setVisibility(if (tabs.size >= 1) View.VISIBLE else View.GONE)
        pagerAdapter?.setTabs(classList)
        tabStrip?.notifyDataSetChanged()
    }

    private fun getTabIndex(tabName: String?): Int {
        // An empty name gives -1 and a name with no match gives 0; selectTabByIndex maps both to
        // the first tab.
        if (StringUtils.isEmpty(tabName)) {
            return -1
        }
        val size = tabs.size
        for (i in 0 until size) {
            val tab = tabs[i]
            if (tab.id == tabName) {
                return i
            }
        }
        return 0
    }

    private fun loadData(showProgress: Boolean) {
        // In tab mode while logged out nothing is requested, matching the login prompt shown by
        // loadProfileIfNeeded.
        if (!SpipeData.instance().isLoggedIn && isTab) {
            return
        }
        if (showProgress) {
            showLoading()
        }
        requestProfile()
    }

}
