/*
 * Profile edit data; avatarUri is a var that the presenter fills in after an avatar upload.
 */
package com.ss.android.application.social.account.profile.model

class AccountInfo(
    val name: String = "",
    val avatarPath: String?,
    val description: String = "",
    val requestUrl: String = "",
    var avatarUri: String = ""
)
