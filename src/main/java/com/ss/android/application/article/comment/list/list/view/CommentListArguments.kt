/*
 * Immutable holder that returns the min id, max id, page size and display type it was built with,
 * as the CommentListDisplayProvider that readArguments rebuilds from a Bundle.
 */
package com.ss.android.application.article.comment.list.list.view

import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListDisplayProvider

class CommentListArguments(
    private val minId: Long,
    private val maxId: Long,
    private val pageSize: Int,
    private val displayType: CommentListDisplayType
): CommentListDisplayProvider {
    override fun getMinId(): Long = minId
    override fun getMaxId(): Long = maxId
    override fun getPageSize(): Int = pageSize
    override fun getDisplayType(): CommentListDisplayType = displayType
}
