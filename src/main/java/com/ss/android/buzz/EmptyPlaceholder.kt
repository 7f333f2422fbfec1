package com.ss.android.buzz

/**
 * describe() returns null unless an implementer overrides it, so callers must handle null.
 */
interface EmptyPlaceholder {
    fun describe(): String? = null

    companion object
}
