/*
 * Contract for reading the login state and starting a login that takes a doSuccess callback.
 */
package com.ss.android.buzz.account

import androidx.appcompat.app.AppCompatActivity

interface BzAccount {

    fun login(activity: AppCompatActivity, source: String, doSuccess: () -> Unit)

    fun isLoggedIn(): Boolean

    fun isLoggingIn(): Boolean
}
