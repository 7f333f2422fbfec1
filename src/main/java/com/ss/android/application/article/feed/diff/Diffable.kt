/*
 * Lets a list element report identity and content equality separately for diffing.
 */
package com.ss.android.application.article.feed.diff

interface Diffable<T> {

    fun isSameItem(other: Diffable<T>): Boolean

    fun areContentsSame(other: Diffable<T>): Boolean
}
