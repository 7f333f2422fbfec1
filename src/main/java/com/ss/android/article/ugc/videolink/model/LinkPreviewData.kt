/*
 * Wraps a link's parsed video info or the exception that replaced it; getters return empty strings
 * for missing parts, and a video counts only when info exists and no error is set.
 */
package com.ss.android.article.ugc.videolink.model

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.JsonUtils

data class LinkPreviewData(

    @SerializedName("video_info")
    val videoInfo: LinkVideoInfo? = null,
    private val exception: Exception? = null
) {
    fun hasVideo(): Boolean = videoInfo != null && exception == null

    fun getTitle(): String = videoInfo?.title ?: ""

    fun getSite(): String = videoInfo?.site ?: ""

    fun getThumbnailUrl(): String = videoInfo?.thumbnail?.url ?: ""

    fun getErrorMessage(): String = (exception?.let {
        JsonUtils.toMessage(it)
    }) ?: "success"
}
