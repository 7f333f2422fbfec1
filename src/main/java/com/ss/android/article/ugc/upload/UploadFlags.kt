/*
 * Exposes a fixed switch; isEnabled always returns false.
 */
package com.ss.android.article.ugc.upload

object UploadFlags {
    private const val ENABLED = false
    val isEnabled: Boolean
        get() = ENABLED
}
