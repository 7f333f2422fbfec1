/*
 * Finds a PostEditItem in a MultiTypeAdapter's items and refreshes only that row, with or without
 * a payload; an item that is not found causes no refresh. AdapterUtils offers the same calls as
 * static methods.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import me.drakeet.multitype.MultiTypeAdapter

fun MultiTypeAdapter.notifyChanged(item: PostEditItem) {
    // indexOf compares with equals, so for the data class items the first equal item's row is
    // refreshed.
    val pos = this.items.indexOf(item)
    if (pos >= 0) {
        notifyItemChanged(pos)
    }
}

fun MultiTypeAdapter.notifyChanged(item: PostEditItem, payload: Any) {
    val pos = this.items.indexOf(item)
    if (pos >= 0) {
        notifyItemChanged(pos, payload)
    }
}

/** The notifyChanged extensions above as calls with the adapter first. */
object AdapterUtils {
    @JvmStatic
    fun notifyChanged(adapter: MultiTypeAdapter, item: PostEditItem) = adapter.notifyChanged(item)

    @JvmStatic
    fun notifyChanged(adapter: MultiTypeAdapter, item: PostEditItem, payload: Any) = adapter.notifyChanged(item, payload)
}
