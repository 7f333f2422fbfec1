package com.ss.android.utils.network

import com.google.gson.JsonElement

/**
 * The server answered, but with a failure. Carries the error code and the answer itself, passed
 * as json, data or msg.
 */
class ServerRespException(
    val errorCode: Int = 0,
    msg: Any? = null,
    json: JsonElement? = null,
    data: JsonElement? = null
) : Exception("error_code: $errorCode" + if (msg is String) ", $msg" else "") {

    /** The whole answer, when the caller passed it. */
    val response: JsonElement? = json ?: data ?: msg as? JsonElement

    /** A failure known only from the raw answer text. */
    constructor(response: String?) : this(0, response)
}
