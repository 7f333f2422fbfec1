/*
 * Builds an open "topic_impression" statistics event; the constructor merges the impr_id and
 * topic_id values from the given params into it with combineMapV3, and null params add nothing.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParams

open class TopicImpressionEvent(params: EventParams?) : StatisticEvent2() {

    @SerializedName("impr_id")
    var imprId: String? = null

    @SerializedName("topic_id")
    var topicId: String? = null

    init {
        if (params != null) {
            this.combineMapV3(buildParams(params))
        }
    }

    override fun getTagName(): String {
        return "topic_impression"
    }

    /**
     * Returns an empty map rather than null when params are null, so the result can always be
     * merged.
     */
    private fun buildParams(params: EventParams?): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        if (params == null) return map
        EventHelper.putParam(params, map, "impr_id")
        EventHelper.putParam(params, map, "topic_id")
        return map
    }
}
