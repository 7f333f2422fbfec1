/*
 * Statistics event named "publish_content_choose_result" that reports the outcome of choosing
 * content, with an error code, click source and publish type.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * The last three fields default to null. When a default Gson instance serialises them, null fields
 * leave out category_id, img_url and has_change_word unless a caller passes them.
 */
internal class PublishContentChooseResultEvent(
    @SerializedName("topic_id")
    private val topId: String,
    @SerializedName("result")
    private val result: String,
    @SerializedName("error_code")
    private val errorCode: String,
    @SerializedName("click_by")
    private val clickBy: String,
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("category_id")
    private val categoryId: Long? = null,
    @SerializedName("img_url")
    private val url: String? = null,
    @SerializedName("has_change_word")
    private val isChangeWord: Int? = null
) : StatisticEvent2() {
    override fun getTagName(): String = "publish_content_choose_result"
}
