/*
 * Lists the accounts a profile follows by reusing the subscribe-source list. It turns on that
 * list's header with a profile-specific layout and shows or hides its empty layout as the base
 * reports an empty or non-empty list. setUserId stores the user whose followings are listed.
 */
package com.ss.android.application.app.nativeprofile.proflietab.posts

import android.os.Bundle
import android.view.View
import com.ss.android.application.article.subscribe.SubscribeSourceListFragment
import com.ss.android.article.pagenewark.R

class ProfileFollowingFragment : SubscribeSourceListFragment() {

    override fun getHeaderLayoutRes(): Int {
        return R.layout.profile_following_header_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        headerEnabled = true
    }

    override fun onFollowingListNotEmpty() {
        emptyLayout.visibility = View.GONE
    }

    override fun onFollowingListEmpty() {
        emptyLayout.visibility = View.VISIBLE
        emptyLayout.setIcon(R.drawable.vector_following_empty_icon)
        emptyLayout.setText(com.ss.android.R.string.profile_following_empty_text)
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }
}
