/*
 * Describes a video attached to a publish request. The JSON keys are fixed by @SerializedName, so
 * renaming a Kotlin property does not change the wire format. site defaults to null and playType
 * defaults to 1.
 */
package com.ss.android.article.ugc.upload.publish.video

import com.google.gson.annotations.SerializedName

public data class UgcVideoInfo(
    @SerializedName(value = "id") public val id: String,
    @SerializedName(value = "title") public val title: String,
    @SerializedName(value = "thumbnail") public val thumbnail: Thumbnail,
    @SerializedName(value = "duration") public val duration: Int,
    @SerializedName(value = "width") public val width: Int,
    @SerializedName(value = "height") public val height: Int,
    @SerializedName(value = "site") public val site: String? = null,
    @SerializedName(value = "play_type") public val playType: Int = 1,
) {
    /**
     * Cover image of the video, with both a uri and a url plus its pixel size.
     */
    public data class Thumbnail(
        @SerializedName(value = "uri") val uri: String,
        @SerializedName(value = "url") val url: String,
        @SerializedName(value = "width") val width: Int,
        @SerializedName(value = "height") val height: Int,
    )
}
