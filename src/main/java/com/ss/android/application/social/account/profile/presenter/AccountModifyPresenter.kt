/*
 * Saves an edited profile: saveData may upload a new avatar, then checks whether any field differs
 * from what the view shows, posts the update, reports the outcome and tells the view when saving
 * starts and ends. The work runs on the main dispatcher and suspends on the manager's Deferred
 * results.
 */
package com.ss.android.application.social.account.profile.presenter

import android.content.Context
import android.text.TextUtils
import com.ss.android.application.social.bridge.SocialEventTracker
import com.ss.android.application.social.account.profile.model.AccountInfo
import com.ss.android.application.social.account.profile.model.ServerResponse
import com.ss.android.uilib.base.ActivityScopeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountModifyPresenter(private val view: AccountModifyContract.View) : AccountModifyContract.Presenter {

    private val context: Context = view.activity

    fun setLoading(loading: Boolean) {
        view.isLoading(loading)
    }

    override fun saveData(info: AccountInfo) {
        view.onSaveStart()
        GlobalScope.launch(ActivityScopeProvider.getScope(context) + Dispatchers.Main) {
            // Uploads only when the new avatarPath is non-blank and differs from the view's path;
            // a failed upload leaves avatarUri empty, so toJson omits it.
            if (isChanged(view.avatarPathText, info.avatarPath)) {
                info.avatarUri = AccountModifyManager.uploadProfileImage(info.avatarPath, context).await()?.uri ?: ""
            }
            // When no field has changed, the update request is skipped, but onSaveFinished still
            // runs.
            if (!hasChanges(info)) {
                view.onSaveFinished()
                return@launch
            }
            val result = AccountModifyManager.updateUserInfo(info, context).await()
            // Both branches send "success" or "fail" plus result.toString(), which is "null" when
            // the request failed.
            if (view.isEditing) {
                reportSaveResult(result)
            } else {
                reportUpdateResult(result)
            }
            setLoading(result?.isSuccess() ?: false)
            view.onSaveFinished()
        }
    }

    private fun hasChanges(info: AccountInfo): Boolean {
        return (isChanged(view.nameText, info.name)
                || isChanged(view.avatarPathText, info.avatarPath)
                || isChanged(view.descriptionText, info.description))
    }

    /**
     * A value counts as changed when it is non-blank after trimming and differs, untrimmed, from
     * origin: with origin "Ann", a new value of "Ann " is a change, while "  " never is.
     */
    fun isChanged(origin: String?, new: String?): Boolean {
        val trimmed = new?.trim()
        return !TextUtils.isEmpty(trimmed) && !TextUtils.equals(origin, new)
    }

    private fun reportUpdateResult(result: ServerResponse?) {
        val isSuccess = result?.isSuccess() ?: false
        SocialEventTracker.reportSocialResult(context, if (isSuccess) "success" else "fail", result.toString())
    }

    private fun reportSaveResult(result: ServerResponse?) {
        val isSuccess = result?.isSuccess() ?: false
        SocialEventTracker.reportSocialResult(context, if (isSuccess) "success" else "fail", result.toString())
    }

}
