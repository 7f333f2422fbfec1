/*
 * Footer item carrying the exception of a failed load. Two are equal only when they share a class
 * and have equal exceptions, and hashCode mixes the class hash with the exception's.
 */
package com.ss.android.application.article.comment.list.item

class CommentListFooterErrorItem(val e: Exception) : FooterItem() {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    if (!super.equals(other)) return false

    other as CommentListFooterErrorItem

    if (e != other.e) return false

    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + e.hashCode()
    return result
  }
}
