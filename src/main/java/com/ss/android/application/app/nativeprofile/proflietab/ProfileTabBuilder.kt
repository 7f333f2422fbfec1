/*
 * Turns the server's top-tab list into pager tab items, each pairing a title with a fragment class
 * and its argument bundle. buildTabs keeps the input order and drops any tab that buildTab
 * rejects. buildTab reads the host fragment's arguments to fill a fresh bundle per tab and picks
 * the fragment by tab id.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker
import com.ss.android.application.app.nativeprofile.proflietab.posts.ProfileFollowingFragment
import com.ss.android.application.app.nativeprofile.proflietab.posts.ProfilePostsFragment
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabItem
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.nativeprofile.TopTab

class ProfileTabBuilder(
        private val context: Context?,
        private val mFragment: Fragment) {

    companion object {
    }

    fun buildTabs(tabs: ArrayList<TopTab>, profileInfo: ProfileInfoModel?): ArrayList<ProfileTabItem> {
        val tabList = ArrayList<ProfileTabItem>()
        for (topTab in tabs) {
            val tabItem = buildTab(topTab, profileInfo)
            tabItem?.let {
                tabList.add(it)
            }
        }
        return tabList
    }

    /**
     * Returns null for a null tab, a null context, an empty show name, or any id other than "post"
     * and "following".
     */
    private fun buildTab(topTab: TopTab?, profileInfo: ProfileInfoModel?): ProfileTabItem? {
        if (topTab == null || context == null || TextUtils.isEmpty(topTab.showName)) {
            return null
        }
        var userId: Long? = profileInfo?.userId
        val args = mFragment.arguments
        // Without a "category" argument the default "72" is used. If the fragment has no arguments
        // at all, category, data and extJson are null.
        val category: String? = args?.getString("category", "72")
        val data: String? = args?.getString("data", "")
        val extJson: String? = args?.getString("ext_json", "")
        // Falls back to the "user_id" argument when the profile has no id or a negative one. With
        // no arguments at all the id becomes 0, so userId is never null after this.
        if (userId == null || userId < 0L) {
            userId = args?.getLong("user_id", 0L) ?: 0L
        }
        // 赋值给bundle
        val bundle = Bundle()
        bundle.putString("enter_profile_position", "home_page_list")
        bundle.putString("category", category)
        bundle.putString("data", data)
        // The value read under "ext_json" is stored under "extra_json" in the tab bundle.
        bundle.putString("extra_json", extJson)

        var tabItem : ProfileTabItem? = null
        val titleItem : PagerSlidingTabStrip.TabTitleItem = PagerSlidingTabStrip.TabTitleItem(topTab.id, topTab.showName)
        // Each branch stores the owner flag under its own key: "is_self" for posts and "is_myself"
        // for following.
        when (topTab.id) {
            "post" -> {
                bundle.putString("category_parameter", userId.toString())
                val isOwner = MyProfileChecker.isCurrentUser(userId!!)
                bundle.putBoolean("is_self", isOwner)
                tabItem = ProfileTabItem(titleItem, ProfilePostsFragment::class.java, bundle)
            }
            "following" -> {
                bundle.putBoolean("is_follower", false)
                bundle.putBoolean("is_following", true)
                bundle.putInt("anonymous_followers", 10)
                bundle.putLong("user_id", userId!!)
                bundle.putString("user_name", profileInfo?.name)

                val isOwner = MyProfileChecker.isCurrentUser(userId)
                bundle.putBoolean("is_myself", isOwner)

                tabItem = ProfileTabItem(titleItem, ProfileFollowingFragment::class.java, bundle)
            }
        }

        return tabItem
    }
}
