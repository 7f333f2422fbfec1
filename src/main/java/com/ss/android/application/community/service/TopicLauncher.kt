/*
 * Opens a topic page through a PageLauncher; the nested no-op launcher, which ServiceLocator uses
 * as its fallback, does nothing.
 */
package com.ss.android.application.community.service

import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.PageLauncher

interface TopicLauncher {
    fun launchTopic(launcher: PageLauncher, topic: BuzzTopic, helper: EventParams)

    class NoOpTopicLauncher : TopicLauncher {
        override fun launchTopic(launcher: PageLauncher, topic: BuzzTopic, helper: EventParams) {
        }
    }
}
