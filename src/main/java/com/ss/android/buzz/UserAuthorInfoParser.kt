/*
 * Parses user_auth_info JSON into UserAuthorInfo, logging and returning null on any exception; the
 * object exposes this as a static method for Java.
 */
package com.ss.android.buzz

import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger

fun parseUserAuthorInfo(json: String?): UserAuthorInfo? {
    try {
        return GsonProvider.getDefaultGson().fromJson(json, UserAuthorInfo::class.java)
    } catch (e: Exception) {
        Logger.e("ArticleModel", "parse UserAuthorInfo, wrong json: $json")
        return null
    }
}

object UserAuthorInfoParser {
    @JvmStatic
    fun parse(json: String?): UserAuthorInfo? = parseUserAuthorInfo(json)
}
