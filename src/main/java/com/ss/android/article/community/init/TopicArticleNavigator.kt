/*
 * Implements the topic launcher service by handing the page launcher, topic and event parameters
 * straight to CommunityTopicNavigator, which opens the topic's article list.
 */
package com.ss.android.article.community.init

import com.ss.android.application.community.service.TopicLauncher
import com.ss.android.article.community.topic.CommunityTopicNavigator
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.PageLauncher

class TopicArticleNavigator : TopicLauncher {
    override fun launchTopic(launcher: PageLauncher, topic: BuzzTopic, helper: EventParams) {
        CommunityTopicNavigator.launchTopicArticleList(launcher, topic, helper)
    }
}
