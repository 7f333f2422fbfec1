/*
 * Callback that receives an Activity; the nested no-op version ignores it.
 */
package com.ss.android.application.community.service

import android.app.Activity

interface ActivityListener {
    fun onActivity(activity: Activity)
    class NoOpActivityListener : ActivityListener {

        override fun onActivity(activity: Activity) {
        }
    }
}
