/*
 * Gson target for the "data" object of an image upload response; only uri can be read from
 * outside.
 */
package com.ss.android.application.social.account.profile.model

import com.google.gson.annotations.SerializedName

class ImageUploadResult {
    @SerializedName(value = "thumb_url_list")
    private var avatartUrl: List<ImageList>? = null
    @SerializedName(value = "message")
    private var message: String = ""
    @SerializedName(value = "uri")
    var uri: String = ""
        /**
         * The setter is private, and Gson fills the field by reflection while parsing.
         */
        private set

    override fun toString(): String {
        return "sever_message:  $message"
    }
}
