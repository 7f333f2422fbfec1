/*
 * Forwards every PublishEntries call to one implementation picked lazily on first use:
 * PublishEntriesView when CommunityConfig.isPhotoUgcEnabled() returns true, otherwise
 * PublishEntriesView2.
 */
package com.ss.android.application.community.publish

import android.app.Activity
import com.ss.android.application.community.CommunityConfig

class PublishEntriesController(
    val activity: Activity,
    val listener: PublishEntries.Listener?
) : PublishEntries {
    companion object {
        /**
         * Held in the companion object, so the config is read once per process. Later controllers
         * reuse that first answer even if the config changes.
         */
        private var newEntriesEnabled: Boolean? = null
    }

    private val pageImpl: PublishEntries by lazy {
        if (newEntriesEnabled == null) {
            newEntriesEnabled = CommunityConfig.isPhotoUgcEnabled()
        }
        if (newEntriesEnabled == true) {
            PublishEntriesView(activity, listener)
        } else {
            PublishEntriesView2(activity, listener)
        }
    }

    override fun isShown(): Boolean {
        return pageImpl.isShown()
    }

    override fun show() {
        pageImpl.show()
    }

    override fun dismiss() {
        pageImpl.dismiss()
    }
}
