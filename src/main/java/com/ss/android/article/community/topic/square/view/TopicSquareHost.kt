/*
 * Adds to TopicSquareActions what view holders read from their page: the impression adapter and
 * group, and a context that may be null.
 */
package com.ss.android.article.community.topic.square.view

import android.content.Context
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.framework.impression.ImpressionEventAdapter

interface TopicSquareHost: TopicSquareActions {
    val impressionManager: ImpressionEventAdapter
    val impressionGroup: ImpressionGroup
    val hostContext: Context?
}
