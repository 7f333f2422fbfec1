/*
 * Callback that receives whether a login attempt succeeded.
 */
package com.ss.android.article.ugc.upload.service

interface LoginAction {
    fun onLoginResult(success: Boolean)
}
