/*
 * Describes a video as Gson maps it from keys such as id, cdn_url and url_list, with identity
 * taken from id alone. equals, hashCode and toString use only id, so two records with the same id
 * but different fields count as one in sets and maps. position is excluded from JSON and set by
 * callers. mapTypeToCode turns a source type string into a number code.
 */
package com.ss.android.buzz

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class BuzzVideo(@SerializedName("id") val id: String = "") {
    companion object

    @SerializedName("cdn_url")
    private var cdnUrl: String = ""

    @SerializedName("description")
    private var description: String = ""

    @SerializedName("duration")
    private var duration: Int = 0

    @SerializedName("height")
    private var height: Int = 0

    @SerializedName("landscape_enabled")
    private var landscapeEnabled: Boolean = false

    @SerializedName("list_play")
    private var listPlay: Boolean = false

    @SerializedName("site")
    private var site: String = ""

    @SerializedName("title")
    private var title: String = ""

    @SerializedName("type")
    var type: String = ""
        private set

    @SerializedName("url_list")
    private var urlList: List<Any>? = null

    @SerializedName("video_share_download_url")
    var videoShareDownloadUrl: String? = null
        private set

    // Maps a video source type to its numeric code; 0 when empty or unknown.
    fun mapTypeToCode(type: String): Int {

        // Checks the argument, not the type field; an empty string skips the when and gives 0.
        if (!TextUtils.isEmpty(type)) {
            // Matching is exact and case-sensitive: "native" gives 5, while "Native" or any
            // unlisted value falls to 0.
            return when (type) {
                "youtube" -> 1
                "youtube_leech" -> 2
                "facebook" -> 3
                "gif" -> 4
                "native" -> 5
                "youtube_ps" -> 6
                "native_encrypt" -> 7
                "gif_encrypt" -> 8
                "leech" -> 9
                "dailymotion" -> 10
                else ->
                    0
            }
        } else {
            return 0
        }

    }

    @SerializedName("video_status")
    private var videoStatus: Int? = 1

    @SerializedName("width")
    private var width: Int = 0

    @Transient
    var position: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Equality ignores every field but id, which keeps it consistent with the id-based
        // hashCode.
        if (other is BuzzVideo && id == other.id) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "BuzzVideo(id=$id)"
    }

}
