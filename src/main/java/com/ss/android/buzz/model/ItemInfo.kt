/*
 * Immutable item description; pinned and itemTitle are private, and the title defaults to null.
 */
package com.ss.android.buzz.model

class ItemInfo(
    private val pinned: Boolean,
    val itemId: String,
    val isSelected: Boolean,
    private val itemTitle: String? = null
)
