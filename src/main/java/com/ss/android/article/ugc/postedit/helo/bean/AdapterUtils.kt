package com.ss.android.article.ugc.postedit.helo.bean

import me.drakeet.multitype.MultiTypeAdapter

/**
 * An item not in the list is ignored; lookup uses equals, so data class items match the first item
 * with equal content.
 */
fun MultiTypeAdapter.notifyChanged(item: PostEditItem) {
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
