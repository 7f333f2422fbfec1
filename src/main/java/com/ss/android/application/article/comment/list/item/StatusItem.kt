/*
 * Sealed group of stateless status items, separate from footer items.
 */
package com.ss.android.application.article.comment.list.item

sealed class StatusItem : SimpleItem()
