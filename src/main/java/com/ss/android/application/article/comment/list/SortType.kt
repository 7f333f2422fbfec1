/*
 * Comment sort orders, each carrying its string form, hot or top.
 */
package com.ss.android.application.article.comment.list

enum class SortType(val type: String) {
  HOT("hot"), TOP("top")
}
