/*
 * Actions a topic square page provides: event parameters, handling a topic click with its part,
 * and reset.
 */
package com.ss.android.article.community.topic.square.view

import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams

interface TopicSquareActions {
    fun getEventParamHelper(): EventParams
    fun onTopicClick(topic: BuzzTopic?, impr_part: String)
    fun reset()
}
