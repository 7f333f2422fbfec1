/*
 * Drives the block-user flow from a profile screen: confirmBlockIfLoggedIn shows a gate dialog, a
 * true result opens the confirmation dialog, and confirming there starts blockUser and closes the
 * activity. blockUser runs the BuzzBlockManager call in a coroutine on the main dispatcher, picks
 * a toast text from the outcome and reports the result event. eventHelper is the one EventParams
 * object shared by every report, and blockUser writes the result key into it.
 */
package com.ss.android.application.community.blockuser

import android.app.Activity
import androidx.fragment.app.Fragment
import com.ss.android.R
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountManager2 as SpipeData
import com.ss.android.application.app.nativeprofile.NativeProfileFragment
import com.ss.android.application.social.DialogBuilderHolder
import com.ss.android.application.social.account.profile.view.DialogActionListener
import com.ss.android.application.social.account.profile.view.ModifyDiscardDialog
import com.ss.android.buzz.block.BuzzBlockManager
import com.ss.android.buzz.event.RtEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BlockUserHelper(
    private val profileModel: ProfileInfoModel,
    val eventHelper: EventParams,
    val activity: Activity,
    val blocker: BuzzBlockManager?,
    private val fragment: Fragment
) {
    fun showConfirmDialog() {
        val confirmMsg = activity.resources.getString(R.string.block_user_confirm_dialog_content)
        val content = java.lang.String.format(confirmMsg, profileModel.name)
        val dialog: ModifyDiscardDialog =
            ModifyDiscardDialog.Builder()
                .setTitle(activity.resources.getString(R.string.block_user_confirm_dialog_title))
                .setContent(content)
                .setCancelText(activity.resources.getString(R.string.cancel))
                .setConfirmText(activity.resources.getString(R.string.block_dlg_title)).build()
        val fragmentManager = fragment.fragmentManager
        // Showing on a manager whose state is already saved would throw, so the child manager is
        // used instead when the fragment is added; if neither applies, the dialog is not shown.
        if (fragmentManager != null && !fragmentManager.isStateSaved) {
            dialog.show(
                fragment.fragmentManager,
                "confirm"
            )
        } else if (fragment.isAdded) {
            dialog.show(
                fragment.childFragmentManager,
                "confirm"
            )
        }
        // On confirm, the click is reported before blocking, and the activity is finished without
        // waiting for the block result, since blockUser returns as soon as it launches.
        dialog.setListener(object : DialogActionListener {
            override fun onAction(pos: String?) {
                EventReporter.report(BaseApplication.getInstance(), RtEvents.RtBlockConfirmClick(eventHelper))
                blockUser(profileModel.userId, profileModel.name)
                dialog.dismiss()
                activity.finish()
            }
        })
    }

    fun confirmBlockIfLoggedIn() {
        DialogBuilderHolder.createBuilder(activity)
            .setEventParams(eventHelper)
            .setSource("block")
            .build()
            .showWithCallback { result ->
                if (result) {
                    showConfirmDialog()
                }
            }
    }


    fun blockUser(userId: Long, userName: String) {
        GlobalScope.launch(ActivityScopeProvider.contextOf(activity) + Dispatchers.Main) {
            // A null blocker or a failed result takes the failure branch, where a blocked error
            // picks the buzz_block_full_msg text and any other failure names the user.
            val result = blocker?.blockUser(activity, userId)?.await()
            val msg: String =
                if (result != null && result.isSuccess) {
                    eventHelper.putString("result", "success")
                    activity.getString(R.string.buzz_block_toast_suc, userName)
                } else {
                    val isBlocked = result != null && result.isBlockedError
                    val msgResId: String =
                        if (isBlocked) activity.getString(R.string.buzz_block_full_msg) else activity.getString(
                            R.string.buzz_block_toast_fail,
                            userName
                        )
                    eventHelper.putString("result", "fail")
                    msgResId
                }
            ToastUtils.showText(msg, 0)
            EventReporter.report(RtEvents.RtBlockResult(eventHelper))
        }

    }

    /**
     * Wraps eventHelper in a new EventParams tagged with the profile fragment's class name, and
     * adds login_status 1 when logged in, 0 otherwise.
     */
    fun reportProfileShow() {
        val params = EventParams(eventHelper, NativeProfileFragment::class.java.name)
        params.putInt("login_status", if (SpipeData.instance().isLoggedIn) 1 else 0)
        EventReporter.report(BaseApplication.getInstance(), RtEvents.RtBlock(params))
    }
}
