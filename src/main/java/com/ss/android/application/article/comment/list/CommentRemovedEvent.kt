/*
 * Event announcing a removed comment, with its sender as eventFrom.
 */
package com.ss.android.application.article.comment.list

import com.ss.android.application.article.comment.Comment

data class CommentRemovedEvent(val eventFrom: Any, val comment: Comment)
