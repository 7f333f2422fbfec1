/*
 * Declares one reporting hook that takes an untyped event, context and attributes, plus an integer
 * message type.
 */
package com.ss.android.article.ugc.upload.service

/**
 * 事件上报能力接口
 */
interface EventReporter {
    fun report(event: Any?, ctx: Any?, attributes: Any?, msgType: Int)
}
