/*
 * Sends topic analytics events through EventReporter: a click event that carries the topic id, an
 * explore-more view event, and an impression event built from a ready-made impression JSON. Each
 * call passes the caller's EventParams object on to the event, and the click call also writes into
 * that same object.
 */
package com.ss.android.article.community.topic.square.util

import android.content.Context
import com.ss.android.article.community.statistic.CommunityEvents
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.event.RtEvents
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import org.json.JSONObject

object TopicEventLogger {

    fun logTopicClick(eventHelper: EventParams, topic: BuzzTopic?) {
        // A null topic stores the text "null", because toString on a null receiver returns it. The
        // key stays in the caller's params for any later event that reuses them.
        eventHelper.putString("topic_id", topic?.id.toString())
        EventReporter.onEvent(EventHelper.TopicClickEvent(eventHelper))
    }

    fun logTopicView(eventHelper: EventParams) {
        EventReporter.onEvent(CommunityEvents.TopicExploreMoreEvent(eventHelper))
    }

    fun logTopicImpression(context: Context, impr_json: JSONObject, eventHelper: EventParams) {
        val event = RtEvents.TopicImpression()
        // This map is built but never attached to the event
        val params = mutableMapOf(
                ("enter_from" to (eventHelper.getString("enter_from") ?: "")),
                ("category_name" to (eventHelper.getString("category_name") ?: "")),
                ("view_tab" to (eventHelper.getString("view_tab") ?: "")),
                ("topic_id" to (eventHelper.getString("topic_id") ?: "")))
        // Only impr_json feeds this event's payload before it is reported.
        event.combineJsonObjectV3(impr_json)
        EventReporter.onEvent(context, event)
    }
}
