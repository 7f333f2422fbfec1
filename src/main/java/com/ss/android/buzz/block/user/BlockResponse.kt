/*
 * Turns the server's numeric code into two flags: 0 means success, 2 means blocked error, and any
 * other code sets neither.
 */
package com.ss.android.buzz.block.user

import com.google.gson.annotations.SerializedName

class BlockResponse {

    private companion object {
        const val CODE_SUCCESS = 0
        const val BLOCKED_ERROR = 2
    }

    @SerializedName("code")
    private var code: Int = 0

    val isSuccess: Boolean
        get() = code == CODE_SUCCESS

    val isBlockedError: Boolean
        get() = code == BLOCKED_ERROR
}
