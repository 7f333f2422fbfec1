package com.ss.android.application.app.nativeprofile.proflietab.posts

import android.view.View
import android.widget.TextView
import com.ss.android.application.app.nativeprofile.MyPostsFragment
import com.ss.android.application.app.nativeprofile.ProfileVisibilityListener
import com.ss.android.application.app.nativeprofile.proflietab.view.ProfileEmptyLayout
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.SSImageView

/**
 * Shows a user's posts, with an empty state whose text and icon depend on whether the profile is
 * the user's own.
 */
class ProfilePostsFragment : MyPostsFragment(), ProfileVisibilityListener {
    private var emptyIcon: SSImageView? = null
    private var emptyText: TextView? = null

    override fun getLayoutId() = R.layout.profile_posts_fragment

    override fun bindViews(root: View?) {
        super.bindViews(root)
        emptyIcon = root?.findViewById(R.id.empty_icon)
        emptyText = root?.findViewById(R.id.empty_text_view)

        // This runs once per view bind, so the empty text and icon follow isSelf as it is at bind
        // time; a later change to isSelf does not update them.
        bindEmptyText()
    }

    /**
     * emptyView must be a ProfileEmptyLayout, or each cast throws ClassCastException.
     */
    private fun bindEmptyText() {
        if (isSelf) {
            (emptyView as ProfileEmptyLayout).setText(com.ss.android.R.string.profile_post_empty_text)
            (emptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_post_empty_view)
        } else {
            (emptyView as ProfileEmptyLayout).setText(com.ss.android.R.string.profile_other_post_empty_text)
            (emptyView as ProfileEmptyLayout).setIcon(R.drawable.vector_profile_other_post_empty_view)
        }
    }

    /**
     * The base calls hideEmptyView as a load starts or posts are listed and showEmptyView when the list is empty
     * (updateEmptyState).
     */
    override fun hideEmptyView() {
        this.emptyView.visibility = View.GONE
    }

    override fun showEmptyView() {
        this.emptyView.visibility = View.VISIBLE
    }

    /** Shown again (its tab tapped, or the profile pulled to refresh): the posts reload. */
    override fun onVisibilityChanged(visible: Boolean) {
        refresh(visible)
    }

    fun refresh(firstLoad: Boolean) {
        if (!needRefresh) {
            recyclerView.scrollToPosition(0)
            forceReload = true
            this.firstLoad = firstLoad
            loadData()
        }
    }

    fun setUserId(id: String) {
        categoryParameter = id
    }
}
