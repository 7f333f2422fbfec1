/*
 * Turns a BuzzTopic into analytics data: an ImpressionItem whose extras describe the topic, a JSON
 * payload that adds view_tab, impr_id and category_name from event params, and a check for a topic
 * that has no id, name or link. Both JSON builders write the same topic fields. On a JSONException
 * the item's extras become null, while toJson returns an empty object.
 */
package com.ss.android.article.community.topic.square.util

import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams
import org.json.JSONException
import org.json.JSONObject

fun BuzzTopic.toImpressionItem(impr_part: String): ImpressionItem {
    return object : ImpressionItem {
        override fun getImpressionId(): String {
            // The topic id is the impression id, so two items for the same topic share one id.
            return this@toImpressionItem.id.toString()
        }

        override fun getMinViewabilityDuration(): Long {
            return 0
        }

        override fun getMinValidDuration(): Long {
            return 0
        }

        override fun getImpressionType(): Int {
            return 30
        }

        override fun getMinViewabilityPercentage(): Float {
            return 0f
        }

        override fun getImpressionExtras(): JSONObject? {
            try {
                val json = JSONObject()
                json.put("topic_id", this@toImpressionItem.id)
                json.put("name", this@toImpressionItem.name)
                json.put("description", this@toImpressionItem.description)
                json.put("link", this@toImpressionItem.link)
                json.put("hot_users", this@toImpressionItem.hotUsersInfo.toString())
                json.put("impr_part", impr_part)
                // toJson copies impr_id from the event params, but this payload always stores a
                // fixed 0.
                json.put("impr_id", 0)
                return json
            } catch (e: JSONException) {
                e.printStackTrace()
                return null
            }
        }
    }
}

fun BuzzTopic.toJson(impr_part: String, eventParamHelper: EventParams): JSONObject {
    try {
        val json = JSONObject()
        json.put("topic_id", id)
        json.put("name", name)
        json.put("description", description)
        json.put("link", link)
        json.put("hot_users", hotUsersInfo.toString())
        json.put("impr_part", impr_part)
        // If getString returns null, JSONObject.put with a null value removes the key, so the
        // field is left out instead of written as null.
        json.put("view_tab", eventParamHelper.getString("view_tab"))
        json.put("impr_id", eventParamHelper.getString("impr_id"))
        json.put("category_name", eventParamHelper.getString("category_name"))
        return json
    } catch (e: JSONException) {
        e.printStackTrace()
        return JSONObject()
    }

}

fun BuzzTopic.isEmptyTopic():Boolean {
    // All three must hold. A topic with id 0 but a non-empty name or link is not empty.
    return id == 0L && name.isEmpty() && link.isEmpty()
}
