/*
 * Drives the profile header: bindProfile copies a ProfileInfoModel into the ProfileHeaderView,
 * works out whether the viewer owns the profile, and registers this object as the click and follow
 * listener for the header's widgets. Follow state goes out in a ShareInfo2 built from the
 * profile's fields. It comes back through handleFollowResult, which adjusts the follower count
 * held here and redraws the counts. Throttled clicks reach onThrottledClick and are routed by view
 * id to a ProfileShareHandler or to ProfileNavigator, mostly only after canInteract passes. init
 * must first succeed with a fragment whose activity is present, or bindProfile does nothing.
 */
package com.ss.android.application.app.nativeprofile.proflietab.header

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.follow.ProfileFollowCallback
import com.ss.android.application.app.nativeprofile.ProfileFragmentApi
import com.ss.android.application.app.nativeprofile.ProfileHeaderView
import com.ss.android.application.app.nativeprofile.ProfileNavigator
import com.ss.android.application.app.nativeprofile.ProfileShareHandler
import com.ss.android.application.app.nativeprofile.follow.FollowButton.FollowActionListener
import com.ss.android.application.social.ShareInfo2
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.ThrottledClickListener

class ProfileHeaderPresenter : ThrottledClickListener(),
    ProfileFollowCallback,
    FollowActionListener {
    private var context: Context? = null
    private var profileFragment: ProfileFragmentApi? = null
    private var spipeData: SpipeData? = null
    private var profileInfo: ProfileInfoModel? = null
    private var headerView: ProfileHeaderView? = null
    private var profileActions: ProfileShareHandler? = null
    private var eventParamHelper: EventParams? = null
    /**
     * True when the logged-in user's id equals the bound profile's userId; recomputed on every
     * bindProfile, it hides the follow button and picks the event's tag position.
     */
    private var isSelf = false
    private var showFollowButton = false

    init {
        // Sets the base listener's delayMillis to 300 before any click reaches onThrottledClick.
        delayMillis = 300
    }

    fun init(
        fragment: ProfileFragmentApi?,
        headerView: ProfileHeaderView?,
        showFollowButton: Boolean
    ) {
        // Without a fragment and its activity nothing is stored, so profileFragment stays null and
        // every later bindProfile call returns at once.
        if (fragment == null
            || fragment.pageContext.activity == null) {
            return
        }
        this.profileFragment = fragment
        this.context = fragment.pageContext.activity
        spipeData = SpipeData.instance()
        this.headerView = headerView
        this.showFollowButton = showFollowButton
    }

    fun setEventParamHelper(eventParamHelper: EventParams) {
        this.eventParamHelper = eventParamHelper
    }

    fun bindProfile(profileInfo: ProfileInfoModel?) {
        if (profileInfo == null || this.profileFragment == null) {
            return
        }
        this.profileInfo = profileInfo

        val loginUserId = SpipeData.instance().userId
        if (loginUserId == profileInfo.userId) {
            isSelf = true
        } else {
            isSelf = false
        }
        // The share handler is built once, from the first profile and the fragment; later binds
        // only hand it the new profile.
        if (profileActions == null) {
            profileActions = ProfileShareHandler(profileInfo, this.profileFragment)
        } else {
            profileActions?.setProfileInfo(profileInfo)
        }
        bindFollowButton()
        // A null or empty authType is passed on as an empty string.
        headerView?.setStats(
            profileInfo.avatarUrl,
            profileInfo.name,
            if (TextUtils.isEmpty(profileInfo.authType)) "" else profileInfo.authType, this
        )
        // The edit control shows for the owner, or whenever the caller asked for the follow
        // button.
        headerView?.setEditVisible(isSelf || showFollowButton, this)
        headerView?.setNameClickListener(profileInfo.verify, this)
        headerView?.setBio(profileInfo.description)
        refreshCounts()
    }

    private fun bindFollowButton() {
        val profile = this.profileInfo ?: return
        val shareInfo = ShareInfo2()
        // The profile's fields travel in ShareInfo2 slots: isLocal holds isFollowing and
        // updateTime holds userId, which handleFollowResult uses to match results back to this
        // profile. A null isFollowing, isFollowed or isEnable throws here.
        shareInfo.isLocal = profile.isFollowing!!
        shareInfo.isSelected = profile.isFollowed!!
        shareInfo.description = profile.name
        shareInfo.title = profile.avatarUrl
        shareInfo.updateTime = profile.userId
        shareInfo.url = profile.description
        shareInfo.enabled = profile.isEnable!!
        // A helper is created only if none was set; the two keys below are written on every bind
        // and overwrite any values a caller stored under them.
        if (eventParamHelper == null) {
            eventParamHelper = EventParams(javaClass.name)
        }
        eventParamHelper?.putString("position", "user_homepage")
        eventParamHelper?.putString("follow_source", "other_homepage_button")
        headerView?.bindFollow(shareInfo, this, eventParamHelper, null)
        headerView?.setFollowVisibility(!isSelf)
    }

    fun setFollowData(shareInfo: ShareInfo2?) {
        if (profileInfo == null) {
            return
        }
        if (eventParamHelper == null) {
            eventParamHelper = EventParams(javaClass.name)
        }
        eventParamHelper?.putString("position", "user_homepage")
        eventParamHelper?.putString("follow_source", "other_homepage_button")
        headerView?.bindFollow(shareInfo, this, eventParamHelper, null)
        headerView?.setFollowVisibility(!isSelf)
    }

    override fun handleFollowResult(success: Boolean, shareInfo: ShareInfo2?): Boolean {
        // Results for another user, whose updateTime differs from the profile's userId, are
        // declined with false. A matching result returns true even when it failed, but only a
        // success changes the count.
        if (shareInfo == null
            || profileInfo == null
            || shareInfo.updateTime != profileInfo!!.userId
        ) {
            return false
        }
        if (success) {
            updateFollowerCount(shareInfo)
        }
        return true
    }

    override fun reportFollowEvent(shareInfo: ShareInfo2?) {
        if (profileActions == null) {
            return
        }
        profileActions?.onShareResult("rt_follow", "other_homepage_button")
    }

    fun onBackPressed(): Boolean {
        // True only when a share handler exists and it reports that it closed an avatar preview.
        return profileActions != null && profileActions?.closeAvatarPreview()!!
    }

    private fun canInteract(): Boolean {
        // All four conditions must hold; a null isEnable throws instead of returning false.
        return profileActions != null && headerView?.view != null && profileInfo != null && profileInfo!!.isEnable!!
    }

    private fun updateFollowerCount(shareInfo: ShareInfo2?) {
        if (profileInfo == null || shareInfo == null) {
            return
        }

        // Adjust the follower count only when the follow state actually changed
        if (!profileInfo!!.isFollowing!! && shareInfo.isLocal) {
            // Example: with followersCount 10 and isFollowing false, a result with isLocal true
            // gives 11. With isFollowing already true, the count stays 10 and only the flag is
            // rewritten.
            profileInfo!!.followersCount = profileInfo!!.followersCount!! + 1
        } else if (profileInfo!!.isFollowing!! && !shareInfo.isLocal) {
            profileInfo!!.followersCount = profileInfo!!.followersCount!! - 1
        }
        // The flag is stored after the comparison, so a repeated identical result leaves the count
        // unchanged.
        profileInfo?.setIsFollowing(shareInfo.isLocal)
        refreshCounts()
    }

    private fun refreshCounts() {
        if (headerView != null) {
            // Needs a bound profile, since a null profile or count throws; it is called from
            // bindProfile and updateFollowerCount, both of which set or check profileInfo first.
            headerView?.setUserClickListener(profileInfo?.postCount!!, this)
        }
        if (headerView != null) {
            headerView?.setFollowersClickListener(profileInfo?.followingsCount!!, this)
        }
        if (headerView != null) {
            headerView?.setFollowingClickListener(profileInfo?.followersCount!!, this)
        }
    }

    override fun onThrottledClick(v: View?) {
        // A null view, or an id not listed here, falls through with no action.
        when (v?.id) {
            R.id.profile_avatar -> {
                if (!canInteract()) return
                profileActions?.showAvatarPreview(headerView?.view)
            }

            R.id.punster_view -> {
                // This branch skips canInteract, so the event is still reported when no share
                // handler exists.
                profileActions?.openProfileMenu()
                reportHomepageEvent()
            }

            R.id.shining_view -> {
                if (!canInteract()) return
                profileActions?.openVerifyPage()
            }

            R.id.profile_following_item -> {
                if (!canInteract()) return
                ProfileNavigator.openFollowings(context, profileInfo)
            }

            R.id.profile_follower_item,
            R.id.follower_layout -> {
                if (!canInteract()) return
                ProfileNavigator.openFollowers(context, profileInfo)
            }

            R.id.profile_post_item -> {
                if (!canInteract()) return
                onPostsClick()
            }

            R.id.profile_edit_btn -> {
                if (!canInteract()) return
                openEditProfile()
            }
        }
    }

    private fun openEditProfile() {
        ProfileNavigator.openAccountLogin(this.profileFragment?.pageContext as Fragment?)
    }

    private fun onPostsClick() {
        if (!canInteract()) return
    }

    private fun reportHomepageEvent() {
        EventReporter.onEvent(
            EventHelper
                .PunsterTagClickEvent()
                .apply {
                    mTagPosition = if (isSelf) "own_homepage" else "other_homepage"
                }
        )
    }
}
