/*
 * Presenter that turns action-bar taps into digg, bury, favorite, share and comment actions on one
 * Article. bind must run first, because it fills the lateinit article and event params, shows the
 * article and installs this presenter as the view's listener. Taps for favor, digg and bury are
 * reported, then passed to SignInGuardHelper with this presenter as SignInCallback. The
 * string-keyed onAction maps those same keys to toggleFavorite, diggArticle and buryArticle. Those
 * edit the article's counters in place, post state events on EventBus, send an action code through
 * ItemActionHelper and redraw the view.
 */
package com.ss.android.application.community.useraction.presenter

import android.view.View
import com.ss.android.application.app.batchaction.ItemActionHelper
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.event.ArticleDetailEventReporter
import com.ss.android.framework.statistic.event.FeedEvents
import com.ss.android.application.article.share.ArticleShareHelper
import com.ss.android.application.community.refresh.RefreshListener
import com.ss.android.application.community.helper.DiggStatisticsHelper
import com.ss.android.application.community.helper.SignInCallback
import com.ss.android.application.community.helper.SignInGuardHelper
import com.ss.android.application.community.useraction.view.actionbar.ActionType
import com.ss.android.application.community.useraction.view.actionbar.CommunityUserActionView
import com.ss.android.buzz.ActionCallback
import com.ss.android.event.action.DiggStateEvent
import com.ss.android.event.action.RepinStateEvent
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.iconfont.IconFontBuilder
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.toast.ToastUtils
import org.greenrobot.eventbus.EventBus

open class ArticleActionPresenter(private val activity: AbsActivity, private val view: ActionContract.ActionView, private val displayMode: Int)
    : ActionCallback, ActionContract.ActionListener, SignInCallback {
    fun getActivity() = activity

    /**
     * Set only by bind; any action before bind throws UninitializedPropertyAccessException.
     * mEventParamHelper follows the same rule.
     */
    protected lateinit var mArticle: Article

    private lateinit var mEventParamHelper: EventParams
    /**
     * Built on the first share, so mEventParamHelper must already be set by then; building it also
     * creates mActionHelper.
     */
    private val mArticleShareHelper: ArticleShareHelper by lazy {
        ArticleShareHelper(getActivity(), mEventParamHelper, mActionHelper, 200)
    }
    private val mActionHelper: ItemActionHelper by lazy { ItemActionHelper(activity, AppData.inst()) }
    /**
     * When set, onAction forwards every action type here and skips the built-in handling.
     */
    private var actionListener: ActionContract.ActionListener? = null
    /**
     * Optional; openComments does nothing beyond reporting when it is unset.
     */
    private var callbackHelper: RefreshListener? = null
    // region public functions

    open fun bind(model: Article, eventHelper: EventParams) {
        mEventParamHelper = eventHelper
        mArticle = model
        // List buttons are used only in display mode 0.
        view.showArticle(mArticle, displayMode == 0)
        view.setActionListener(this)
        // Actions are enabled only when the article has god comments and the display mode is 0.
        view.setActionsEnabled(mArticle.hasGodComments() && displayMode == 0)
    }

    /**
     * Toggles the user's digg and clears an existing bury. Example: digg 10, bury 3, user had
     * buried gives digg 11, bury 2, mUserBury false. Undoing a digg lowers the count but never
     * below 0.
     */
    open fun diggArticle() {
        if (mArticle.mUserDigg == false) {
            mArticle.mDiggCount++
            mArticle.mDiggCount = mArticle.mDiggCount
            mArticle.mUserDigg = true
            if (mArticle.mUserBury) {
                mArticle.mUserBury = false
                --mArticle.mBuryCount
                mArticle.mBuryCount = Math.max(0, mArticle.mBuryCount)
            }
        } else {
            --mArticle.mDiggCount
            mArticle.mDiggCount = Math.max(0, mArticle.mDiggCount)
            mArticle.mUserDigg = false
        }

        // The event carries both the digg and the bury state, because a digg can also clear a
        // bury.
        EventBus.getDefault().post(DiggStateEvent(
                mArticle.mGroupId,
                mArticle.mItemId,
                mArticle.mUserDigg,
                mArticle.mDiggCount,
                mArticle.mUserBury,
                mArticle.mBuryCount,
                this))
        sendDiggStatus(true, mArticle.mUserDigg)
        view.updateArticle(mArticle)
    }
    // endregion

    open fun toggleFavorite() {
        // Flips the saved state; the toast appears only on save, and the repin count is clamped at
        // 0 on unsave.
        mArticle.mUserRepin = !(mArticle.mUserRepin)
        // 4: repin, 5: cancel repin
        val action = if (mArticle.mUserRepin) 4 else 5
        if (mArticle.mUserRepin) {
            ToastUtils.showDrawableText(IconFontBuilder.build(BaseApplication.getInstance2(), com.ss.android.media.R.style.FontIcon_DonePopup), com.ss.android.R.string.action_forall_saved, 0)
            ++mArticle.mRepinCount
        } else {
            --mArticle.mRepinCount
            if (mArticle.mRepinCount < 0) mArticle.mRepinCount = 0
        }
        AppData.inst().setRepinTimestamp(System.currentTimeMillis())
        mActionHelper.performAction(action, mArticle)
        EventBus.getDefault().post(RepinStateEvent(mArticle.mGroupId, mArticle.mItemId, mArticle.mUserRepin, this))
    }

    open fun shareArticle() {
        mArticleShareHelper.showActionMenu(mArticle, EventHelper.ShareTargets.TOOL_BAR)
    }

    open fun openComments() {
        ArticleDetailEventReporter.reportFavorPosition(mEventParamHelper, "detail")
        callbackHelper?.onRefresh()
    }

    // Digg: 1 / cancel 21, bury: 2 / cancel 22
    private fun sendDiggStatus(isDigg: Boolean, isActive: Boolean) {
        if (isDigg) {
            mActionHelper.performAction(if (isActive) 1 else 21, mArticle)
        } else {
            mActionHelper.performAction(if (isActive) 2 else 22, mArticle)
        }
    }

    /**
     * Always returns true, whether or not any handler ran; types other than the five listed are
     * ignored.
     */
    override fun onAction(actionType: ActionType): Boolean {
        if (actionListener != null) {
            actionListener?.onAction(actionType)
        } else when (actionType) {
            ActionType.FAVOR -> favorArticle()
            ActionType.DIG_VIEW -> likeArticle()
            ActionType.COMMENT_VIEW -> openComments()
            ActionType.SHARE_VIEW -> shareArticle()
            ActionType.BURY -> buryArticleAction()
            else -> {
            }
        }

        return true
    }



    /**
     * Mirror of diggArticle: it sets or clears the bury, and a new bury also removes an existing
     * digg, clamping the digg count at 0.
     */
    open fun buryArticle() {
        if (mArticle.mUserBury == false) {
            mArticle.mBuryCount = mArticle.mBuryCount + 1
            mArticle.mUserBury = true
            if (mArticle.mUserDigg) {
                mArticle.mUserDigg = false
                --mArticle.mDiggCount
                mArticle.mDiggCount = Math.max(0, mArticle.mDiggCount)
            }
        } else {
            --mArticle.mBuryCount
            mArticle.mBuryCount = Math.max(0, mArticle.mBuryCount)
            mArticle.mUserBury = false
        }
        EventBus.getDefault().post(DiggStateEvent(
                mArticle.mGroupId,
                mArticle.mItemId,
                mArticle.mUserDigg,
                mArticle.mDiggCount,
                mArticle.mUserBury,
                mArticle.mBuryCount,
                this))
        // Passes the new bury state, so it sends 2 on bury and 22 on cancel.
        sendDiggStatus(false, mArticle.mUserBury)
        view.updateArticle(mArticle)
    }

    // region setters
    open fun setActionListener(intercept: ActionContract.ActionListener) {
        actionListener = intercept
    }

    open fun setCallbackHelper(helper: RefreshListener) {
        callbackHelper = helper
    }
    // endregion

    open fun refreshDetail() {
        view.updateArticle(mArticle)
        // Posted sticky, so subscribers that register later still receive the last refresh for
        // this article.
        EventBus.getDefault().postSticky(FeedEvents.FeedItemEvent(0, mArticle.mGroupId))
    }

    /**
     * Receives the keys passed to guardAction ("like", "favorite", "bury"); any other key is
     * ignored.
     */
    override fun onAction(view: View?, from: String) {
        when (from) {
            "like" -> diggArticle()
            "favorite" -> toggleFavorite()
            "bury" -> buryArticle()
        }
    }

    /**
     * Only a cancelled "favorite" plays the favor animation, and only on a
     * CommunityUserActionView; the smart cast works because view is a private val.
     */
    override fun onCancel(state: String?) {
        when (state) {
            "favorite" -> {
                if(view is CommunityUserActionView){
                    view.playFavorAnimation()
                }
            }
        }
    }

    override fun refresh() {}

    // Reports the click, then hands the action to SignInGuardHelper with this as callback.
    fun favorArticle() {
        DiggStatisticsHelper.reportCardClick(mEventParamHelper, mArticle, "natant_view_button", javaClass.name)
        SignInGuardHelper.guardAction("favorite", null, activity, mEventParamHelper, this)
    }

    /**
     * Reports the tap as a digg (true) before the guarded "like" action.
     */
    fun likeArticle() {
        DiggStatisticsHelper.reportDiggOrBury(mArticle, mEventParamHelper, true)
        SignInGuardHelper.guardAction("like", null, activity, mEventParamHelper, this)
    }

    /**
     * Reports the tap as a bury (false) before the guarded "bury" action.
     */
    fun buryArticleAction() {
        DiggStatisticsHelper.reportDiggOrBury(mArticle, mEventParamHelper, false)
        SignInGuardHelper.guardAction("bury", null, activity, mEventParamHelper, this)
    }

    companion object

}
