/*
 * Statistics event named "publish_link_cancel".
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Every field has a default, so PublishLinkCancelEvent() with no arguments reports stage
 * "unknown", a "fail" preview result and preview error code "none".
 */
internal class PublishLinkCancelEvent(
    @SerializedName("stage")
    private val stage: String = "unknown",
    @SerializedName("preview_result")
    private val previewResult: String = "fail",
    @SerializedName("preview_error_code")
    private val previewErrorCode: String = "none"
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_link_cancel"
}
