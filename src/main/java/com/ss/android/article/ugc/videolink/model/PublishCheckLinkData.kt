/*
 * Result of a link check, holding whether it passed, its site and any exception, whose message
 * replaces the "unknown error" fallback when present.
 */
package com.ss.android.article.ugc.videolink.model

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.JsonUtils

data class PublishCheckLinkData(
    @SerializedName("passed")
    val passed: Boolean = false,
    @SerializedName("site")
    val site: String = "",
    val exception: Exception? = null
) {
    fun getErrorMessage(): String = (exception?.let {
        JsonUtils.toMessage(it)
    }) ?: "unknown error"
}
