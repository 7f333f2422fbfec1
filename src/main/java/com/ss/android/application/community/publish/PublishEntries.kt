/*
 * Defines the show, dismiss and isShown contract for a publish-entries panel, plus a listener told
 * when it appears, an entry is tapped, or it closes.
 */
package com.ss.android.application.community.publish

import android.app.Activity
import com.ss.android.article.ugc.UgcType

interface PublishEntries {
    interface Listener {
        fun onEntriesShown(activity: Activity)
        fun onUgcEntryClick(activity: Activity, type: UgcType, willFinishActivity: Boolean = true)
        fun onEntriesDismissed(activity: Activity)
    }

    fun isShown(): Boolean
    fun show()
    fun dismiss()
}
