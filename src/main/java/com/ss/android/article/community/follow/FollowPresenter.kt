/*
 * Drives a follow button view from a FollowModel: it binds the model, turns clicks into analytics
 * events plus a login-gated subscribe request, and keeps the button in step with subscription
 * changes broadcast through SubscribeRegistry. The view is wired to this presenter in init and
 * stays disabled until refresh, which registers the listener and ties its removal to the
 * activity's coroutine Job. Clicks and broadcasts act only on the stored model, so nothing happens
 * until onModelChanged has run. One EventParams object gathers position, ids and result fields
 * across calls, so each report carries values put there by earlier steps.
 */
package com.ss.android.article.community.follow

import android.widget.Toast
import com.ss.android.R
import com.ss.android.application.subscribe.SubscribeEvents
import com.ss.android.application.community.toSubscribeItem
import com.ss.android.application.subscribe.SubscribeRegistry
import com.ss.android.application.subscribe.SubscribeRequest
import com.ss.android.buzz.account.AccountHolder
import com.ss.android.buzz.event.EventTags
import com.ss.android.buzz.event.RtEvents
import com.ss.android.buzz.feed.component.follow.FollowContract
import com.ss.android.buzz.feed.component.follow.FollowHelper
import com.ss.android.buzz.feed.component.follow.FollowModel
import com.ss.android.buzz.findActivity
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FollowPresenter(
        private val mView: FollowContract.View2,
        private val mEventParamHelper: EventParams,
        viewStyle: Int) : SubscribeEvents.SubscribeListener, FollowContract.FollowPresenter {
    /**
     * Null until onModelChanged runs; onFollowClicked and onSubscribeChanged do nothing while it
     * is null.
     */
    private var model: FollowModel? = null

    init {
        mView.presenter = this
        mView.setFVEnabled(false)
        mView.setMViewStyle(viewStyle)
    }

    override fun onSubscribeChanged(changedSourceId: Long, subscribed: Boolean) {
        // Runs on Main inside the activity's coroutine context, so the view is touched on the UI
        // thread, and the block is cancelled with that context's Job if it has one.
        GlobalScope.launch(ActivityScopeProvider.coroutineContextOf(mView.ctx) + Dispatchers.Main) {
            model?.let {
                // Only a change whose id equals this model's timestamp applies; a change for id 42
                // is ignored while the bound model's timestamp is 7.
                if (changedSourceId == it.timestamp) {
                    mView.updateState(FollowHelper.toState(subscribed))
                    it.following = subscribed
                }
            }
        }
    }

    override fun refresh() {
        mView.setFVEnabled(true)
        // Registration here is undone in onStart, or when the view's activity is destroyed.
        SubscribeRegistry.getInstance().events.addListener(this)
        // Removal fires when that Job completes or is cancelled; if the context holds no Job, only
        // onStart removes the listener.
        ActivityScopeProvider.coroutineContextOf(mView.ctx)[Job]?.invokeOnCompletion {
            SubscribeRegistry.getInstance().events.removeListener(this)
        }
    }

    override fun onStart() {
        SubscribeRegistry.getInstance().events.removeListener(this)
    }

    override fun onModelChanged(model: FollowModel) {
        // A follow state that FollowHelper holds for this id overrides the flag the model arrived
        // with; a null result keeps the model's own flag.
        FollowHelper.toFollowing(model.timestamp)?.let {
            model.following = it
        }
        mView.bind(model)
        this.model = model
    }

    override fun onStateChanged(state: Int) {
        mView.setFvVisibility(state)
    }

    override fun onFollowClicked() {
        model?.let {
            // These keys stay in the shared params object, so the follow-result event reported
            // later carries them too.
            mEventParamHelper.putString("position", "detail")
            mEventParamHelper.putLong("media_id", it.timestamp)
            mEventParamHelper.putInt("login_status", if (AccountHolder.instance.isLoggingIn()) 1 else 0)


            val extraParams = mutableMapOf<String, Any>()
            extraParams["view_tab"] = mEventParamHelper.getStringOr("view_tab", "")
            // The event reflects the state before the click: a model not yet followed reports
            // follow events, a followed one reports unfollow events.
            if (!it.following) {
                val rtFollow = RtEvents.RtFollow(mEventParamHelper)
                rtFollow.combineMapV3(extraParams)
                EventReporter.report(mView.ctx, rtFollow)
                EventReporter.report(mView.ctx, EventTags.SubscribeFollowTag(mEventParamHelper))
            } else {
                val rtUnFollow = RtEvents.RtUnfollow(mEventParamHelper)
                rtUnFollow.combineMapV3(extraParams)
                EventReporter.report(mView.ctx, rtUnFollow)
                EventReporter.report(mView.ctx, EventTags.SubscribeUnfollowTag(mEventParamHelper))
            }
        }

        // Unfollow outcomes still write is_banned and follow_result into the params, but only
        // follow attempts are reported.
        fun sendFollowResult(isFollow: Boolean, bannedStatus: Int, result: String) {
            mEventParamHelper.putInt("is_banned", bannedStatus)
            mEventParamHelper.putString("follow_result", result)
            if (isFollow) {
                EventReporter.report(mView.ctx, RtEvents.RtFollowResult(mEventParamHelper))
            }
        }
        // Captured before login, so the callback acts on the model that was current at click time
        // even if onModelChanged replaces it meanwhile.
        val currentModel = model
        AccountHolder.instance.login(mView.ctx.findActivity()!!, "follow") {
            currentModel?.let { model ->
                mView.setFVEnabled(false)
                // The target state, e.g. a model with following = true gives want = false, an
                // unfollow request.
                val want = !model.following
                // show the loading state while the request runs
                mView.updateState(3)
                SubscribeRegistry.getInstance().events.setSubscribe(want, model.toSubscribeItem(), object : SubscribeRequest.SubscribeRequestCallback {
                    override fun onFailure() {
                        mView.setFVEnabled(true)
                        ToastUtils.showResText(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT)
                        // model.following is unchanged here, so this restores the pre-click
                        // state.
                        mView.updateState(FollowHelper.toState(model.following))

                        sendFollowResult(want, 1, "fail")
                    }

                    override fun onResult(success: Boolean, timestamp: Long, isSubscribe: Boolean) {
                        mView.setFVEnabled(true)

                        if (success) {
                            // The isSubscribe value from the result, not want, becomes the model's
                            // state.
                            model.following = isSubscribe
                            mView.updateState(FollowHelper.toState(model.following))

                            sendFollowResult(want, 0, "success")
                        } else {
                            mView.updateState(FollowHelper.toState(model.following))
                            ToastUtils.showResText(R.string.failed, Toast.LENGTH_SHORT)
                            sendFollowResult(want, 0, "fail")
                        }
                        // Runs for both successful and unsuccessful results, but not from
                        // onFailure.
                        FollowHelper.report(timestamp, isSubscribe)
                    }
                })
            }
        }
    }


}
