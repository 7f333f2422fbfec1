/*
 * Requests a login and reports the current profile; the login outcome comes back through
 * LoginAction.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Activity

interface UserAccountService {

    fun requestLogin(loginAction: LoginAction, activity: Activity, modifyProfileService: ModifyProfileService)

    fun getProfile(): UserInfo

    class UserInfo(val loggedIn:Boolean, val userName: String, val userAvatarUrl: String)

    class NoOpUserAccountService : UserAccountService {
        /**
         * Reports a logged-out user with an empty name and avatar URL.
         */
        override fun getProfile(): UserInfo = UserInfo(false, "", "");

        override fun requestLogin(loginAction: LoginAction, activity: Activity, modifyProfileService: ModifyProfileService) { /* no op */ }

    }
}
