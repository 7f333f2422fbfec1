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
        // Turns on the header that getHeaderLayoutRes supplies. It is set after the base class's
        // onCreate on every creation.
        mHeaderEnabled = true
    }

    override fun onFollowListEmpty() {
        mEmptyLayout.visibility = View.GONE
    }

    override fun onFollowListNotEmpty() {
        mEmptyLayout.visibility = View.VISIBLE
        mEmptyLayout.setIcon(R.drawable.vector_following_empty_icon)
        mEmptyLayout.setText(com.ss.android.R.string.profile_following_empty_text)
    }

    fun setUserId(userId: Long) {
        mUserId = userId
    }
}
