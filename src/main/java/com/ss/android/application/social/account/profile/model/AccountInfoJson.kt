/*
 * Serializes the editable profile fields of AccountInfo into a JSON string for the update request.
 */
package com.ss.android.application.social.account.profile.model

import android.text.TextUtils
import org.json.JSONObject

fun AccountInfo.toJson(): String {
    val jsonObject = JSONObject()
    // Empty fields are left out, so the result is "{}" when all three are empty; avatarPath and
    // requestUrl are never written.
    if (!TextUtils.isEmpty(name)) {
        jsonObject.put("name", name)
    }
    if (!TextUtils.isEmpty(description)) {
        jsonObject.put("description", description)
    }
    if (!TextUtils.isEmpty(avatarUri)) {
        jsonObject.put("avatar_uri", avatarUri)
    }
    return jsonObject.toString()
}
