package com.ss.android.buzz.account

object AccountHolder {

    /**
     * Must be assigned before getAccount is called, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bzAccount: BzAccount

    fun getAccount(): BzAccount {
        return bzAccount
    }
}
