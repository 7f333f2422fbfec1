/*
 * Stateless item base: equality and hash use only the concrete class, so same-class instances are
 * equal.
 */
package com.ss.android.application.article.comment.list.item

sealed class SimpleItem : CommentListItem() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    return true
  }

  override fun hashCode(): Int {
    return this::class.hashCode()
  }
}
