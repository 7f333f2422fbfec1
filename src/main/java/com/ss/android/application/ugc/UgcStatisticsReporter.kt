/*
 * Forwards upload-module events to the app's statistics: activity events and parameterized events
 * go through EventReporter as TagNameEvent objects, raw JSON events through StatisticLogger, with
 * the application instance as context except in onActivityEvent.
 */
package com.ss.android.application.ugc

import android.app.Activity
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.ugc.upload.service.UgcEventCallback
import com.ss.android.framework.statistic.StatisticLogger
import com.ss.android.framework.statistic.event.EventReporter
import org.json.JSONObject

class UgcStatisticsReporter : UgcEventCallback {
    override fun onActivityEvent(activity: Activity, eventName: String) {
        EventReporter.report(activity, TagNameEvent(eventName))
    }

    override fun onEvent(logType: String, message: JSONObject) {
        StatisticLogger.logEvent(BaseApplication.getInstance(), logType, message)
    }

    override fun onEventWithParams(tagName: String, params: Map<String, Any?>?, extra: JSONObject?) {
        val eventInfo = TagNameEvent(tagName)

        // Params are merged before extra; either may be null and is then skipped.
        params?.let {
            eventInfo.combineMapV3(it)
        }

        extra?.let {
            eventInfo.combineJsonObjectV3(it)
        }

        EventReporter.report(BaseApplication.getInstance(), eventInfo)
    }
}
