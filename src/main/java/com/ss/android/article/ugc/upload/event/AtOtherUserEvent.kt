/*
 * Statistics event named "at_other_user" that carries three strings. Gson writes each field under
 * its @SerializedName key, and the at_type field is named after its own key.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

internal class AtOtherUserEvent (
    @SerializedName("click_by")
    private val clickBy: String,
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("at_type")
    private val at_type: String
) : StatisticEvent2() {
    override fun getTagName(): String = "at_other_user"
}
