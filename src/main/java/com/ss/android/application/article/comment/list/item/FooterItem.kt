/*
 * Sealed group of footer items, kept apart from status items.
 */
package com.ss.android.application.article.comment.list.item

sealed class FooterItem : SimpleItem()
