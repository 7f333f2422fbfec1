/*
 * Contract between the profile edit screen and its presenter: the presenter reads the view's
 * current texts and drives its save and loading callbacks.
 */
package com.ss.android.application.social.account.profile.presenter

import android.app.Activity
import com.ss.android.application.social.account.profile.model.AccountInfo

interface AccountModifyContract {

    interface Presenter {
        fun saveData(info: AccountInfo)
    }

    interface View {
        val activity: Activity

        /**
         * Chooses which report call the presenter makes after a save.
         */
        val isEditing: Boolean

        val nameText: String?

        val descriptionText: String?

        val avatarPathText: String?

        fun isLoading(loading: Boolean)

        /**
         * Called before any network work in saveData; onSaveFinished follows on both completion
         * paths.
         */
        fun onSaveStart()

        fun onSaveFinished()

    }
}
