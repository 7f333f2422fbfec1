/*
 * Extension helpers that join topic ids and report statistics events, plus an object exposing the
 * same helpers as static methods for Java callers.
 */
package com.ss.android.article.ugc.upload.event

import android.content.Context
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent

/**
 * A null or empty list yields "0"; otherwise the ids are joined by commas, so ids 3 and 7 give
 * "3,7".
 */
fun List<BuzzTopic>?.joinTopicIds(): String {
    return if (this.isNullOrEmpty()) {
        "0"
    } else {
        this.joinToString(",") { it.id.toString() }
    }
}

/**
 * Same rule as the list version, applied to arrays.
 */
fun Array<BuzzTopic>?.joinTopicArrayIds(): String {
    return if (this.isNullOrEmpty()) {
        "0"
    } else {
        this.joinToString(",") { it.id.toString() }
    }
}

/**
 * Passes the event to EventReporter together with the context, which may be null.
 */
fun StatisticEvent.reportEvent(context: Context?) {
    EventReporter.report(context, this)
}

/** The helpers above with the receiver as first argument. */
object UgcEventUtils {
    @JvmStatic
    fun joinTopicIds(topics: List<BuzzTopic>?): String = topics.joinTopicIds()

    @JvmStatic
    fun joinTopicArrayIds(topics: Array<BuzzTopic>?): String = topics.joinTopicArrayIds()

    @JvmStatic
    fun reportEvent(event: StatisticEvent, context: Context?) = event.reportEvent(context)
}
