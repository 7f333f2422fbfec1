package com.ss.android.buzz.account

import androidx.appcompat.app.AppCompatActivity

object AccountHolder {

    /**
     * Must be assigned before getAccount is called, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bzAccount: BzAccount

    fun getAccount(): BzAccount {
        return bzAccount
    }

    val instance: BzAccount
        get() = bzAccount

    object BuzzActions {
        /**
         * Runs action for a signed-in user; anyone else is asked to sign in first (source names
         * the entry in the login statistics) and the action runs once the login succeeds.
         */
        @JvmStatic
        fun runAction(activity: AppCompatActivity, source: String, action: () -> Unit) {
            val account = getAccount()
            if (account.isLoggedIn()) {
                action()
            } else {
                account.login(activity, source, action)
            }
        }
    }
}
