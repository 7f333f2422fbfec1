/*
 * Sealed root of every item type a comment list can show.
 */
package com.ss.android.application.article.comment.list.item

sealed class CommentListItem
