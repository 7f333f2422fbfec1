/*
 * Lets any StatisticEvent2 report itself by passing a Context and the event to
 * EventReporter.report.
 */
@file:JvmName("StatisticExtKt")

package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

fun StatisticEvent2.sendWithContext(ctx: Context) {
    EventReporter.report(ctx, this)
}
