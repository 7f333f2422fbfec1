/*
 * Opens profile editing from the given Activity.
 */
package com.ss.android.article.ugc.upload.service

import android.app.Activity

interface ModifyProfileService {
    fun modifyProfile(activity: Activity)
}
