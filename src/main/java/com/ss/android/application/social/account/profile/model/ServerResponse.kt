/*
 * Gson target for a profile update response, holding only its top-level message.
 */
package com.ss.android.application.social.account.profile.model

import com.google.gson.annotations.SerializedName

class ServerResponse {

    @SerializedName(value = "message")
    private var message: String = ""

    /**
     * Success needs an exact, case-sensitive "success" message; an absent message stays empty and
     * gives false.
     */
    fun isSuccess(): Boolean {
        return message == "success"
    }

    override fun toString(): String {
        return "sever_message:  $message"
    }
}
