/*
 * Holds the outcome of a picture publish as a success flag, an error message and the stage it came
 * from. It is built directly, from a server response string, or from a thrown error, and only the
 * flag is readable outside the class.
 */
package com.ss.android.article.ugc.upload.publish.picture

import com.ss.android.utils.JsonUtils

public class PictureUploadResult {
    public val success: Boolean
    private val errorMsg: String
    private val errorStage: String

    public constructor(success : Boolean, errorMsg: String, errorStage: String) {
        this.success = success
        this.errorMsg = errorMsg
        this.errorStage = errorStage
    }

    /**
     * Success needs a top-level message of "success", a data object and data.status 0; otherwise
     * errorMsg keeps data's own message. Any parse exception leaves success false with the
     * exception text. Stage is always "publish".
     */
    public constructor(resp: String) {
        var success = false
        var errorMsg = "unknown"
        try {
            val jsonObj = JsonUtils.toJsonObject(resp)
            val message = jsonObj.getString("message")
            val data = jsonObj.getJSONObject("data")
            if ("success" == message && data != null) {
                errorMsg = data.getString("message")
                success = data.getInt("status") == 0
                if (success) {
                    errorMsg = "success"
                }
            }
        } catch (e: Exception) {
            errorMsg = JsonUtils.throwableToString(e)
        }
        this.success = success
        this.errorMsg = errorMsg
        this.errorStage = "publish"
    }

    public constructor(e : Throwable, errorStage: String) {
        this.success = false;
        this.errorMsg = JsonUtils.throwableToString(e);
        this.errorStage = errorStage
    }
}
