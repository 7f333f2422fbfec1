/*
 * Defines the view and presenter pair for the author row. The presenter pushes state and a
 * CommunityFeedItem into PersonInfoView and receives openPost from it, and the view exposes its
 * follow child so a follow presenter can be attached.
 */
package com.ss.android.article.community.detail.personinfo

import com.ss.android.application.community.feed.data.model.CommunityFeedItem
import com.ss.android.buzz.ActionCallback
import com.ss.android.buzz.BaseView
import com.ss.android.buzz.feed.component.follow.FollowContract

interface BuzzPersonInfoContract {
    interface PersonInfoView: BaseView<Presenter> {
        fun setVVisibility(visibility: Int)
        fun setVEnabled(enable: Boolean)
        fun bindData(data: CommunityFeedItem)
        fun getFollowView(): FollowContract.View2
    }
    interface Presenter: ActionCallback {
        /**
         * Both flags default to true. enabled gates openPost, and showFollow set to false hides
         * the follow control.
         */
        fun refreshData(data: CommunityFeedItem, enabled: Boolean = true, showFollow: Boolean = true)
        fun openPost()
    }

    /**
     * Notified after the author's profile has been opened.
     */
    interface RefreshCallback {
        fun onContentChanged()
    }
}
