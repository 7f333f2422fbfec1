/*
 * Holds one string value and a Boolean flag, and applies a Boolean commit.
 */
package com.ss.android.article.ugc.upload.service

interface PreferenceStore {

    fun getValue(): String?

    fun setValue(value: String?)

    fun commit(value: Boolean): Boolean

    fun setFlag(value: Boolean)
}
