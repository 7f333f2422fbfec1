/*
 * Represents the ugc_post_compress statistics event and derives a compression percentage from the
 * sizes when compression succeeded.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

class UgcPostCompressEvent(
    @SerializedName("publish_type")
    private val publishType: String,
    @SerializedName("duration")
    private val duration: Long,
    @SerializedName("before_size")
    private val beforeSize: Long,
    @SerializedName("after_size")
    private val afterSize: Long?,
    @SerializedName("result")
    private val result: String,
    @SerializedName("error_code")
    private val errorCode: String
) : StatisticEvent2() {

    /**
     * Stays null unless result is "success" and afterSize is positive.
     */
    @SerializedName("compress_rate")
    private var compressRate: Int? = null

    init {
        if (result == "success" && afterSize != null && afterSize > 0) {
            // Integer percentage of the compressed size over the original, rounded down: 300 after
            // 1200 gives 30000 / 1200 = 25.
            compressRate = (afterSize * 100 / beforeSize).toInt()
        }
    }

    override fun toString(): String {
        return "UgcPostCompressEvent(publishType='$publishType', duration=$duration, beforeSize=$beforeSize, afterSize=$afterSize, result='$result', errorCode='$errorCode', compressRate=$compressRate)"
    }

    override fun getTagName() = "ugc_post_compress"
}
