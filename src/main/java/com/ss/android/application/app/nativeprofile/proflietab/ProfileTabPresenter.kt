/*
 * Drives the profile screen's title bar from the current profile and a read-only flag. setFragment
 * should come first, because setProfileInfo builds the share handler with whichever fragment is
 * set at that moment. setProfileInfo, attachTitleLayout and clearProfile each refresh the bar
 * through updateView. That refresh is harmless before a layout is attached, since every call on
 * titleLayout is null-safe. One click listener handles the back, share and more actions.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.nativeprofile.ProfileFragmentApi
import com.ss.android.application.app.nativeprofile.ProfileShareHandler
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker
import com.ss.android.application.app.nativeprofile.proflietab.settings.MeActivity
import com.ss.android.article.pagenewark.R
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.ThrottledClickListener

/**
 * Profile title layout controller
 */
class ProfileTabPresenter(val activity: Activity?) {
    private var profileInfo: ProfileInfoModel? = null
    private var titleLayout: ProfileTabTitleLayout? = null
    private var fragment: ProfileFragmentApi? = null
    private var profileController: ProfileShareHandler? = null
    private var isReadOnly = false
    private var isFollowing = false

    fun setFragment(fragment: ProfileFragmentApi) {
        this.fragment = fragment;
    }

    fun setShareVisible(visible: Boolean) {
        titleLayout?.setBackVisible(visible)
    }

    fun setFollowVisible(visible: Boolean) {
        titleLayout?.setShareVisible(visible)
    }

    fun setMoreVisible(visible: Boolean) {
        titleLayout?.setMoreVisible(visible)
    }

    fun setProfileInfo(profileInfo: ProfileInfoModel?) {
        // A null model is ignored and keeps the previous profile. Only clearProfile() resets the
        // bar.
        if (profileInfo == null) {
            return
        }
        this.profileInfo = profileInfo
        isFollowing = MyProfileChecker.isMyProfile(this.profileInfo?.userId!!)
        // Rebuilt for each new profile, capturing the fragment set at that moment.
        profileController = ProfileShareHandler(this.profileInfo, fragment)
        updateView()
    }

    fun attachTitleLayout(profileTitleLayout: ProfileTabTitleLayout? , isReadOnly: Boolean) {
        this.titleLayout = profileTitleLayout
        this.isReadOnly = isReadOnly
        updateView()
    }

    fun updateView() {
        titleLayout?.let { it.setText(if (profileInfo != null) profileInfo?.name else "") }
        setShareVisible(!isReadOnly)
        // The flag passed here is true only with a loaded profile, and then in two cases. In
        // read-only mode it needs a logged-in account. Otherwise it needs userStatus equal to 1.
        // With no profile it is always false.
        setFollowVisible(profileInfo != null &&
                        ((SpipeData.instance().isLoggedIn() && isReadOnly) ||
                            (!isReadOnly && profileInfo?.userStatus == 1)))
        // True only in read-only mode, the opposite of the first flag.
        setMoreVisible(isReadOnly)
        titleLayout?.setClickListener(clickListener)
    }

    fun clearProfile() {
        profileInfo = null
        updateView()
    }

    private val clickListener = object: ThrottledClickListener() {
        override fun onThrottledClick(view: View?) {
            // Dispatches by view id. Back finishes the activity, share needs an enabled profile,
            // and more opens MeActivity.
            when (view?.id) {
                R.id.profile_back -> activity?.finish()
                R.id.profile_share_layout -> {
                    if (!isProfileEnabled()) {
                        return
                    }
                    profileController?.shareToPlatform()
                }
                R.id.profile_more_layout -> {
                    val intent = Intent(activity, MeActivity::class.java)
                    activity?.startActivity(intent)
                }
            }
        }
    }

    private fun isProfileEnabled(): Boolean {
        // All three must hold: an activity is present, a profile is loaded, and its isEnable flag
        // is true.
        return activity != null && profileInfo != null && profileInfo?.isEnable!!
    }
}
