/*
 * Gives attached components read access to the current topic and its activity.
 */
package com.ss.android.article.community.topic

import android.app.Activity
import com.ss.android.buzz.BuzzTopic

interface TopicHost {

    fun getTopic(): BuzzTopic?

    fun getHostActivity(): Activity?

}
