/*
 * Declares how the upload screen is opened from an Activity or a Fragment and how an upload
 * PendingIntent is built, plus a no-op implementation that opens nothing and always returns null.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.article.ugc.UgcType

interface UgcUploadNavigator {
    fun openUploadPage(type: UgcType, activity: Activity)
    fun openUploadFragment(type: UgcType, fragment: Fragment)

    fun createUploadIntent(context: Context): PendingIntent?

    class NoOpUgcUploadNavigator : UgcUploadNavigator {
        override fun openUploadPage(type: UgcType, activity: Activity) = Unit

        override fun openUploadFragment(type: UgcType, fragment: Fragment) = Unit

        override fun createUploadIntent(context: Context): PendingIntent? = null

    }
}
