/*
 * Statistics event named "ugc_post_result" that sums up one publish attempt. It carries publish
 * type, source, title, topic ids, comment and share permissions as ints, result and error code, a
 * duration and a mention count.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

internal class UgcPostResultEvent(
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("post_by")
    private val postBy: String,
    @SerializedName("title")
    private val title: String,
    @SerializedName("topic_id")
    private val topicIds: String,
    @SerializedName("allow_comment")
    private val allowComment: Int,
    @SerializedName("allow_share")
    private val allowShare: Int,
    @SerializedName("result")
    private val result: String,
    @SerializedName("error_code")
    private val errorCode: String,
    @SerializedName("duration")
    private val duration: Long,
    @SerializedName("mention_count")
    private val mentionCount: Int
) : StatisticEvent2() {
    override fun getTagName(): String = "ugc_post_result"
}
