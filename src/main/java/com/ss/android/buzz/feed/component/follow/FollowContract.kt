/*
 * Pairs the follow button's presenter and view interfaces. The view reports clicks to the
 * presenter and exposes integer state, style, visibility and enabled setters.
 */
package com.ss.android.buzz.feed.component.follow

import com.ss.android.buzz.ActionCallback
import com.ss.android.buzz.BaseView

interface FollowContract {

    interface FollowPresenter : ActionCallback {

        fun onStart()
        fun onModelChanged(model: FollowModel)
        fun onStateChanged(state: Int)
        fun onFollowClicked()
    }

    interface View2 : BaseView<FollowPresenter> {
        fun updateState(state: Int)
        fun bind(model: FollowModel)
        fun setMViewStyle(style: Int)
        fun setFvVisibility(visibility: Int)
        fun setFVEnabled(enabled: Boolean)
    }
}
