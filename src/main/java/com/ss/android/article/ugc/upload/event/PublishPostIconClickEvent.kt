/*
 * Defines the statistics event sent under the tag publish_post_icon_click. Each constructor value
 * is serialized under the field name in its SerializedName annotation.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Only imageCount has a default, 0, so every other field must be supplied by the caller.
 */
class PublishPostIconClickEvent(
    @SerializedName("login_status")
    private val loginStatus: Int,
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("title")
    private val title: String,
    @SerializedName("topic_id")
    private val topicIds: String,
    @SerializedName("post_by")
    private val postBy: String,
    @SerializedName("allow_comment")
    private val allowComment: Int,
    @SerializedName("allow_share")
    private val allowShare: Int,
    @SerializedName("image_count")
    private val imageCount: Int = 0
): StatisticEvent2() {
    override fun getTagName() = "publish_post_icon_click"

}
