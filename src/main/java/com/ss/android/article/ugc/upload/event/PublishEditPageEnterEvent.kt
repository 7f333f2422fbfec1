/*
 * Statistics event named "publish_edit_page_enter" that records only the click source and publish
 * type when the edit page opens.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

internal class PublishEditPageEnterEvent(
    @SerializedName("click_by")
    private val clickBy: String,
    @SerializedName("publish_type")
    private val publishType: String
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_edit_page_enter"
}
