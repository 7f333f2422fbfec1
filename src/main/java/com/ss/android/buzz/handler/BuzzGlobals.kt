package com.ss.android.buzz.handler

object BuzzGlobals {
    /**
     * Setters are private, so only code inside this object can assign handler and
     * actionHandler.
     */
    var handler: BuzzHandler? = null
        private set
    var actionHandler: FeedActionHandler? = null
        private set
    var enabled = false

    var activityClass: Class<out Any>? = null
}
