/*
 * Statistics event named "publish_link_click_post" that reports both the post click's result and
 * the link preview's result, each with its own error code.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Defaults are result "cancel", error "none", preview "fail" and preview error "none", so callers
 * pass only the values that differ.
 */
internal class PublishLinkClickPostEvent(
    @SerializedName("result")
    private val result: String = "cancel",
    @SerializedName("error_code")
    private val errorCode: String = "none",
    @SerializedName("preview_result")
    private val previewResult: String = "fail",
    @SerializedName("preview_error_code")
    private val previewErrorCode: String = "none"
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_link_click_post"
}
