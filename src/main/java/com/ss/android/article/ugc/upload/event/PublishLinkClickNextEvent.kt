/*
 * Statistics event named "publish_link_click_next".
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * With no arguments the event reports result "cancel" and error code "none". A caller overrides
 * these for any other outcome.
 */
internal class PublishLinkClickNextEvent(
    @SerializedName("result")
    private val result: String = "cancel",
    @SerializedName("error_code")
    private val errorCode: String = "none"
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_link_click_next"
}
