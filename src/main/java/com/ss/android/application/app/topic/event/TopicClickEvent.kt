/*
 * Builds a "topic_click" statistics event. When params are given, the constructor copies a fixed
 * list of keys from them into a map and merges it into the event with combineMapV3. The typed
 * fields declare serialized names for the same keys.
 */
package com.ss.android.application.app.topic.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.StatisticEvent2
import com.ss.android.framework.statistic.params.EventParams

class TopicClickEvent(params: EventParams?) : StatisticEvent2() {

    @SerializedName("view_tab")
    var viewTab: String? = null

    @SerializedName("enter_from")
    var enterFrom: String? = null

    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("impr_id")
    var imprId: String? = null

    @SerializedName("topic_id")
    var topicId: String? = null

    @SerializedName("topic_click_by")
    var topicClickBy: String? = null

    init {
        if (params != null) {
            this.combineMapV3(buildParams(params))
        }
    }

    override fun getTagName(): String {
        return "topic_click"
    }

    /**
     * Copies "position" as well as the six keys the fields name, so position reaches the event
     * only through the merged map. The constructor never calls this with null.
     */
    private fun buildParams(params: EventParams?): Map<String, Any?>? {
        if (params == null) return null
        val map = mutableMapOf<String, Any>()
        EventHelper.putParam(params, map, "view_tab")
        EventHelper.putParam(params, map, "enter_from")
        EventHelper.putParam(params, map, "category_name")
        EventHelper.putParam(params, map, "impr_id")
        EventHelper.putParam(params, map, "topic_id")
        EventHelper.putParam(params, map, "topic_click_by")
        EventHelper.putParam(params, map, "position")
        return map
    }
}
