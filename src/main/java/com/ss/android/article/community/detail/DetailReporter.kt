/*
 * Turns batched impression records into analytics events. reportImpressions walks each valid
 * ImpressionItem's JSON array and removes bookkeeping keys. It then routes each entry by its type
 * code: 1 becomes a stay-time event plus a record event, and 20 becomes a comment impression
 * tagged with ids from the caller's EventParams. Other codes are logged to Crashlytics. Any
 * exception ends the whole batch and is logged.
 */
package com.ss.android.article.community.detail

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.analytics.ArticleEvents
import com.ss.android.buzz.event.RtEvents
import com.ss.android.buzz.impression.ImpressionReporter
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticRecords
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.impression.ImpressionItem
import com.ss.android.utils.kit.Logger
import org.json.JSONException
import org.json.JSONObject

object DetailReporter {

    fun reportImpressions(context: Context?, impressions: List<ImpressionItem>?, params: EventParams?) {
        // Any null or empty argument skips reporting quietly.
        if (impressions == null || impressions.isEmpty() || context == null || params == null) {
            return
        }
        try {
            for (data in impressions) {
                if (!data.valid) {
                    continue
                }
                for (i in 0 until data.items.length()) {
                    val imprJson = data.items.getJSONObject(i)
                    // getInt throws when "type" is missing, and the outer catch then drops every
                    // remaining entry, not just this one.
                    val type = imprJson.getInt("type")
                    // These removals change the JSON objects held in data.items themselves,
                    // because getJSONObject returns the stored object.
                    imprJson.remove("type")
                    imprJson.remove("timeStamp")
                    imprJson.remove("time")
                    imprJson.remove("Event Index")
                    when (type) {
                        1 -> reportStayTime(context, imprJson, data.extraJson, params)
                        20 -> reportExtraImpression(context, imprJson, data.extraJson, params)
                        else -> Crashlytics.logException(IllegalArgumentException("unknown type: $type"))
                    }
                }
            }
        } catch (e: Exception) {
            // Reaching here means later items and entries in the batch were never reported.
            Logger.d(ImpressionReporter.TAG, "batch impression exception: $e")
            Crashlytics.logException(e)
        }
    }

    @Throws(JSONException::class)
    private fun reportStayTime(context: Context, jsonObject: JSONObject, extraJson: String?, params: EventParams) {
        // Only "duration" present means it is copied to "max_duration"; an existing max_duration
        // is kept.
        if (!jsonObject.has("max_duration") && jsonObject.has("duration")) {
            jsonObject.put("max_duration", jsonObject.get("duration"))
        }

        val impressionEvent = ArticleEvents.ArticleStayEvent()

        impressionEvent.combineJsonObject(jsonObject)
        impressionEvent.combineJsonObject(extraJson)
        val extraInfo = HashMap<String, Any>()
        // Integer division: a duration of 4500 gives a Stay Time of 4, and a missing duration
        // gives 0.
        extraInfo["Stay Time"] = jsonObject.optLong("duration") / 1000
        impressionEvent.combineJsonObject(JSONObject(extraInfo))
        // The stay event goes through the application context, while the record event below uses
        // the caller's context.
        EventReporter.reportEvent(BaseApplication.getInstance2(), impressionEvent)

        val recordEvent = StatisticRecords.RecordEvent()
        recordEvent.combineJsonObjectV3(jsonObject)
        recordEvent.combineJsonObjectV3(extraJson)
        EventReporter.reportEvent(context, recordEvent)
    }

    private fun reportExtraImpression(context: Context, jsonObject: JSONObject, extraJson: String, params: EventParams) {
        val commentImpression = RtEvents.CommentImpression()
        commentImpression.combineJsonObjectV3(jsonObject)
        commentImpression.combineJsonObjectV3(extraJson)

        with(commentImpression) {
            val info = mutableMapOf<String, Any>()
            // Only ids present in params are added, so an absent impr_id or topic_id leaves that
            // key out.
            params.getString("impr_id")?.apply {
                info["impr_id"] = this
            }
            params.getString("topic_id")?.apply {
                info["topic_id"] = this
            }
            combineMapV3(info)
        }

        EventReporter.reportEvent(context, commentImpression)
    }
}
