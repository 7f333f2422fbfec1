package com.ss.android.buzz

/**
 * describe() returns null unless an implementer overrides it, so callers must handle null.
 */
interface EmptyPlaceholder {
    fun describe(): String? = null

    /** The name the item is shown under; its description unless an implementer names it. */
    val displayName: String?
        get() = describe()

    companion object
}
