package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class UgcPostNetworkEvent(
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("duration")
    private val duration: Long,
    @SerializedName("size")
    private val size: Long,
    @SerializedName("result")
    private val result: String,
    @SerializedName("error_code")
    private val errorCode: String,
) : StatisticEvent2() {

    @SerializedName("rate")
    private var rate: Long? = null

    /**
     * Rate is size divided by duration in integer division, so 5000 over 20 gives 250. It is set
     * only on success with a nonzero duration; otherwise it stays null.
     */
    init {
        if (result == "success" && duration != 0L) {
            rate = size / duration
        }
    }

    override fun toString(): String {
        return "UgcPostNetworkEvent(publishType='$publishType', duration=$duration, size=$size, result='$result', errorCode='$errorCode', rate=$rate)"
    }

    override fun getTagName() = "ugc_post_network"
}
