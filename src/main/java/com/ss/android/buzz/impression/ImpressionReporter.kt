/*
 * Turns batches of recorded impressions into analytics events. reportBatch walks each valid
 * HotfixPatch and reads every JSON object in its impression_array. It strips bookkeeping fields,
 * then dispatches on the object's integer type to one of three private reporters. Each reporter
 * builds an RtEvents event and sends it through EventReporter.
 */
package com.ss.android.buzz.impression

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.ss.android.buzz.event.RtEvents
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.impression.HotfixPatch
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

object ImpressionReporter {
    val TAG: String = ImpressionReporter::class.java.name!!

    fun reportBatch(context: Context?, rawData: List<HotfixPatch>?, eventParams: EventParams?) {
        // Returns silently when any input is null or the list is empty, so it reports nothing and
        // logs nothing.
        if (rawData == null || rawData.isEmpty() || context == null || eventParams == null) {
            return
        }
        // One try block covers the whole batch, so a failure in any object stops every later
        // object and patch. A missing "type" key, which makes getInt throw, is one such failure.
        try {
            var data: HotfixPatch
            val dataCount = rawData.size
            for (i in 0 until dataCount) {
                data = rawData[i]
                Logger.debug(TAG, "data.isValid = " + data.isValid)
                if (!data.isValid) {
                    continue
                }
                Logger.debug(
                    TAG,
                    "data.impression_array.length() = " + data.impression_array.length()
                )
                val len = data.impression_array.length()
                for (j in 0 until len) {
                    val obj = data.impression_array.getJSONObject(j)
                    val type = obj.getInt("type")
                    //remove fields
                    obj.remove("type")
                    // These keys are removed after the type is read, so none of the reporters
                    // below receives them.
                    obj.remove("timeStamp")
                    obj.remove("time")
                    obj.remove("Event Index")
                    // Type 1 becomes a group impression. Type 20 becomes a comment impression and
                    // type 30 a topic impression, both merged with the patch's extraJson. Any
                    // other type is logged to Crashlytics and the loop continues.
                    when (type) {
                        1 -> reportImpression(context, obj, eventParams)
                        20 -> reportImpressionWithExtra(
                            context,
                            obj,
                            data.extraJson,
                            eventParams
                        )
                        30 -> reportDetailImpression(
                            context,
                            obj,
                            data.extraJson,
                            eventParams
                        )
                        else -> Crashlytics.logException(IllegalArgumentException("unknown type: $type"))
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "batch impression exception: $e")
            Crashlytics.logException(e)
        }
    }

    private fun reportImpression(
        context: Context,
        obj: JSONObject,
        eventParams: EventParams
    ) {
        // Copies duration only when max_duration is absent, so an existing max_duration is kept.
        // For example, {duration: 5} becomes {duration: 5, max_duration: 5}.
        if (!obj.has("max_duration") && obj.has("duration")) {
            obj.put("max_duration", obj.get("duration"))
        }
        EventReporter.onEvent(context, RtEvents.GroupImpression(obj, eventParams))
    }

    private fun reportImpressionWithExtra(
        context: Context,
        obj: JSONObject,
        extra: String,
        eventParams: EventParams
    ) {
        val event = RtEvents.CommentImpression()
        event.combineJsonObjectV3(obj)
        event.combineJsonObjectV3(extra)

        // Only non-null impr_id and topic_id are added, so a missing parameter leaves its key out
        // rather than adding a null.
        val res: MutableMap<String, Any?> = mutableMapOf()
        val imprId = eventParams.getString("impr_id")
        if (null != imprId) {
            res["impr_id"] = imprId
        }
        val topicId = eventParams.getString("topic_id")
        if (null != topicId) {
            res["topic_id"] = topicId
        }
        event.combineMapV3(res)

        EventReporter.onEvent(context, event)
    }

    private fun reportDetailImpression(
        context: Context,
        obj: JSONObject,
        extra: String,
        eventParams: EventParams
    ) {
        val event = RtEvents.TopicImpression()
        var res = mutableMapOf<String, Any?>()
        // Unlike the comment path, a missing parameter becomes an empty string here, so the map
        // always carries all four keys.
        res["enter_from"] = eventParams.getString("enter_from") ?: ""
        res["category_name"] = eventParams.getString("category_name") ?: ""
        res["view_tab"] = eventParams.getString("view_tab") ?: ""
        res["topic_id"] = eventParams.getString("topic_id") ?: ""
        event.combineJsonObjectV3(obj)
        event.combineJsonObjectV3(extra)
        event.combineMapV3(res)
        EventReporter.onEvent(context, event)
    }
}
