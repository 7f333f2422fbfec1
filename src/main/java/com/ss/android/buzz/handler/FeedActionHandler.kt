/*
 * Declares the contract for feed actions keyed by an integer type: checks whether a type can be
 * handled, shown or dismissed, plus methods to run an action, follow a user or act on an Activity.
 */
package com.ss.android.buzz.handler

import android.app.Activity
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.framework.statistic.params.EventParams

interface FeedActionHandler {
    fun canHandle(actionType: Int): Boolean

    fun canShow(actionType: Int): Boolean

    fun canDismiss(actionType: Int): Boolean

    fun handleAction(
        activity: Activity,
        reverse: Boolean,
        label: String,
        direction: Int,
        eventParamBundle: EventParams
    )

    /**
     * The presenter and view passed in may be null, and so may the returned presenter.
     */
    fun follow(
        outerFollowPresenter: FollowContract.FollowPresenter?,
        buzzFollowView: FollowContract.View2?,
        eventParamBundle: EventParams,
        isUserList: Boolean,
        userId: Long,
        user_type: String
    ): FollowContract.FollowPresenter?

    fun handleActivity(activity: Activity)
}
