/*
 * Reports frame rates from an FpsTracker as feed or detail events. Reporting is throttled twice: a
 * start within 30 seconds of the last stop is ignored, and each session reports at most 20
 * readings. start creates the tracker once and registers this class as its listener, onFps counts
 * and forwards readings, and stop records the stop time and resets the count.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import com.bytedance.article.common.monitor.FpsTracker
import com.crashlytics.android.Crashlytics
import com.ss.android.framework.statistic.event.EventHelper
import com.ss.android.framework.statistic.event.EventReporter

/**
 * fps监控类，有节流阀功能，控制在指定次数内
 */

class FrameRateMonitor(private val mContext: Context, private val type: String) : FpsTracker.Listener {

    private val maxSamples: Int = 20
    private val minIntervalMs = 30000L
    private var lastStopTime: Long = 0
    private var sampling: Boolean = false
    private var fpsTracker: FpsTracker? = null
    private var sampleCount: Short = 0

    private fun hasSamplesLeft(): Boolean {
        return sampleCount < maxSamples
    }

    fun start() {
        //控制采样频率
        if (System.currentTimeMillis() - lastStopTime < minIntervalMs) {
            return
        }
        sampling = true
        if (fpsTracker == null) {
            fpsTracker = FpsTracker(mContext, type).also {
                it.setListener(this)
            }
        }

        try {
            fpsTracker?.start()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }

    fun stop() {
        if (sampling) {
            lastStopTime = System.currentTimeMillis()
            sampling = false
        }
        try {
            fpsTracker?.stop()
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        sampleCount = 0
    }

    private fun reportFps(fps: Double) {
        if (fps < 40) return

        val event = if (type == "feed") EventHelper.FeedFpsEvent() else EventHelper.DetailFpsEvent()

        // Readings below 40 were dropped above, and readings over 60 are capped, so 72.5 is sent
        // as 60.0 with mFpsInt 60.
        event.mFps = if (fps > 60) 60.0 else fps
        event.mFpsInt = event.mFps.toInt()
        EventReporter.report(mContext,event)
    }

    override fun onFps(fps: Double) {
        if (hasSamplesLeft()) {
            // This counts every reading, including ones reportFps drops.
            sampleCount++
            reportFps(fps)
        }
    }

}
