package com.ss.android.buzz.state

/** The last login state AccountManager2 reported; null until it reports one. */
class LoginStateHolder private constructor() {
    @Volatile
    var loggedIn: Boolean? = null

    companion object {
        private val instance = LoginStateHolder()

        @JvmStatic
        fun getInstance(): LoginStateHolder = instance
    }
}
