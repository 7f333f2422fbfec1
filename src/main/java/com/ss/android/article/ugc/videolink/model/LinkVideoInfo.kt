/*
 * Gson-bound video details for a link, with a nested thumbnail type; only title, thumbnail and
 * site can be read from outside, and both types compare and hash over every serialized field, so
 * equal payloads match.
 */
package com.ss.android.article.ugc.videolink.model

import com.google.gson.annotations.SerializedName

class LinkVideoInfo {

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("thumbnail")
    var thumbnail: Thumbnail? = null
        private set

    @SerializedName("duration")
    private var duration: Int = 0

    @SerializedName("width")
    private var width: Int = 0

    @SerializedName("height")
    private var height: Int = 0

    @SerializedName("site")
    var site: String? = null
        private set

    @SerializedName("play_type")
    private var playType: Int = 0

    class Thumbnail {
        @SerializedName("uri")
        private var uri: String? = null

        @SerializedName("url")
        var url: String? = null
            private set

        @SerializedName("width")
        private var width: Int = 0

        @SerializedName("height")
        private var height: Int = 0

        /**
         * Two thumbnails are equal when uri, url, width and height all match; any other type,
         * including null, gives false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is Thumbnail) {
                if (uri == other.uri
                    && url == other.url
                    && width == other.width
                    && height == other.height
                ) return true
            }
            return false
        }

        override fun hashCode(): Int {
            // Folds each field with the multiplier 31, with nulls counting as 0, so instances that
            // are equal under equals get the same hash.
            var result = uri?.hashCode() ?: 0
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + width
            result = 31 * result + height
            return result
        }

        override fun toString(): String {
            return "Thumbnail(uri=$uri, url=$url, width=$width, height=$height)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares all eight fields; the thumbnail check goes through Thumbnail.equals, so nested
        // values must match too.
        if (other is LinkVideoInfo) {
            if (id == other.id
                && title == other.title
                && thumbnail == other.thumbnail
                && duration == other.duration
                && width == other.width
                && height == other.height
                && site == other.site
                && playType == other.playType
            ) return true
        }
        return false
    }

    /**
     * Uses the same 31-fold over the eight fields in equals order; nulls and zeros add nothing, so
     * a default instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + duration
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + (site?.hashCode() ?: 0)
        result = 31 * result + playType
        return result
    }

    override fun toString(): String {
        // The printed label is BuzzLinkVideoInfo rather than the class name, so searches over
        // logged output must use this text.
        return "BuzzLinkVideoInfo(id=$id, title=$title, thumbnail=$thumbnail, " +
            "duration=$duration, width=$width, height=$height, " +
            "site=$site, playType=$playType)"
    }
}
