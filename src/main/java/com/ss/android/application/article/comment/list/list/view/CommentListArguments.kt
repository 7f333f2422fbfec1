package com.ss.android.application.article.comment.list.list.view

import com.ss.android.application.article.comment.list.CommentListDisplayType
import com.ss.android.application.article.comment.list.CommentListDisplayProvider

/**
 * This is the config rebuilt by readArguments, including the parsed display type.
 */
class CommentListArguments(
    override val minId: Long,
    override val maxId: Long,
    override val pageSize: Int,
    override val displayType: CommentListDisplayType
): CommentListDisplayProvider
