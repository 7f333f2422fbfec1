/*
 * Declares a one-method callback that asks its implementer to refresh.
 */
package com.ss.android.buzz

interface ActionCallback {
    fun refresh()
}
