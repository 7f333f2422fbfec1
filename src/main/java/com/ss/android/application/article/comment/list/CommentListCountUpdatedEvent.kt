/*
 * Event for a group's comment count change; newCount defaults -1, changeCount 0.
 */
package com.ss.android.application.article.comment.list

data class CommentListCountUpdatedEvent(
  val groupId: Long, var newCount: Int = -1, val changeCount: Int = 0)
