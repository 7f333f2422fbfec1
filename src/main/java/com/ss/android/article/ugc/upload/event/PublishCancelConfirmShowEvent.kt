/*
 * Statistics event named "publish_cancel_confirm_show" with the same three string fields as the
 * confirm-click event: click source, publish type and topic ids under topic_id.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

internal class PublishCancelConfirmShowEvent(
    @SerializedName("click_by")
    private val clickBy: String,
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("topic_id")
    private val topicIds: String
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_cancel_confirm_show"
}
