/*
 * Drives the author row from a CommunityFeedItem. refreshData shows or hides the view, configures
 * a FollowPresenter built on the view's follow child, binds the data and keeps it as the model.
 * openPost later reads that model to open the author's profile on the post tab, then notifies
 * registered RefreshCallbacks. Construction makes this object the view's presenter and leaves the
 * view disabled until data with a user arrives.
 */
package com.ss.android.article.community.detail.personinfo

import android.os.Bundle
import android.view.View
import com.ss.android.application.community.feed.data.model.CommunityFeedItem
import com.ss.android.application.community.navigateToUserProfile
import com.ss.android.article.community.follow.FollowPresenter
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.buzz.feed.component.follow.FollowModel
import com.ss.android.detailaction.ActionHelper
import com.ss.android.framework.statistic.params.EventParams

class BuzzPersonInfoPresenter(private val view: BuzzPersonInfoContract.PersonInfoView, private val actionHelper: ActionHelper, helper: EventParams) : BuzzPersonInfoContract.Presenter {
    private lateinit var model: CommunityFeedItem
    private val eventHelper = EventParams(helper, BuzzPersonInfoPresenter::class.java.name)
    private val callbacks = mutableListOf<BuzzPersonInfoContract.RefreshCallback?>()
    private var enabled = true
    /**
     * This is built during construction from view.getFollowView(), so the view must already have
     * inflated its layout.
     */
    private val followPresenter: FollowContract.FollowPresenter = FollowPresenter(view.getFollowView(), eventHelper, 1)

    init {
        view.setVEnabled(false)
        view.presenter = this
    }

    override fun refreshData(data: CommunityFeedItem, enable: Boolean, showFollow: Boolean) {
        // Without a user the row is hidden and disabled, and the previous model and enabled flag
        // stay as they were.
        if (data.user != null) {
            view.setVEnabled(true)
            view.setVVisibility(View.VISIBLE)
            val item = data.subscribeItem
            // Example: with a subscribeItem present and showFollow true, a FollowModel is built
            // from its subscribed state, id and name, and the control is shown. A missing item or
            // showFollow false hides the control.
            if (item == null || !showFollow) {
                followPresenter.onStateChanged(View.GONE)
            } else {
                followPresenter.onModelChanged(FollowModel(item.isSubscribed(), item.getSourceId(), item.getSourceName()))
                followPresenter.onStateChanged(View.VISIBLE)
            }
            // openPost checks this flag, not the view's enabled state.
            enabled = enable
            view.bindData(data)
            model = data
        } else {
            view.setVVisibility(View.GONE)
            view.setVEnabled(false)
        }
    }

    override fun openPost() {
        if (!enabled) {
            return
        }
        val user = model.user ?: return
        // Sets target_tab to post and adds a fresh Bundle filled from eventHelper as an extra
        // bundle. Callbacks run only after navigation has been requested.
        navigateToUserProfile(user, view.ctx, eventHelper){
            withString("target_tab", "post")
            withBundle("arouter_extra_bundle_9527", eventHelper.writeToBundle(Bundle()))
        }
        notifyCallbacks()
    }

    /**
     * Re-enables the view and refreshes the follow state without rebinding the item.
     */
    override fun refresh() {
        view.setVEnabled(true)
        followPresenter.refresh()
    }

    private fun notifyCallbacks() {
        callbacks.forEach { it?.onContentChanged() }
    }
}
