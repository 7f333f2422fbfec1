package com.ss.android.buzz.handler

object BuzzGlobals {
    /**
     * Installed by the buzz module that provides them; this build installs none (see BuzzLibInit).
     */
    var handler: BuzzHandler? = null
    var actionHandler: FeedActionHandler? = null
    var enabled = false

    var activityClass: Class<out Any>? = null
}
