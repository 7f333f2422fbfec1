/*
 * Converts id arrays and mention lists to plain strings and back: ids as comma-joined text,
 * mentions as JSON through the shared default Gson.
 */
package com.ss.android.article.ugc.upload

import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.utils.GsonProvider

internal fun mentionsToJson(mentions: List<MentionRichContent>) : String {
    return GsonProvider.getDefaultGson().toJson(mentions)
}

/**
 * Null gives an empty string, so a null array and an empty array both come back from parseIds as
 * an empty array.
 */
internal fun joinIds(ids: LongArray?): String {
    return ids?.joinToString(",") ?: ""
}

/**
 * Drops any piece that is not a valid long instead of failing; for example " 1,x,3" yields [1, 3].
 */
internal fun parseIds(s: String?): LongArray {
    return s?.split(",")
        ?.map {it.trim().toLongOrNull() }
        ?.mapNotNull {it}
        ?.toLongArray() ?: longArrayOf()
}

internal fun parseMentions(json: String?) : List<MentionRichContent> {
    return json?.let {
        try {
            // Malformed JSON yields an empty list instead of an exception, and the TypeToken keeps
            // the element type for Gson.
            GsonProvider.getDefaultGson().fromJson<ArrayList<MentionRichContent>>(json, object: TypeToken<ArrayList<MentionRichContent>>() {}.type)
        } catch (e: Exception) {
            emptyList()
        }
    } ?: emptyList()
}
