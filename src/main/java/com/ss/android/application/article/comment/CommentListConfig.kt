/*
 * Interface that supplies the paging window of a comment list: id bounds, page size and display
 * type. The nested provider interface hands one out.
 */
package com.ss.android.application.article.comment

import com.ss.android.application.article.comment.list.CommentListDisplayType

/**
 * Description: The cursor for Comment List.
 */
interface CommentListConfig {

    interface CommentListConfigProvider {
        fun `getConfig`(): CommentListConfig
    }

    fun `getMinId`(): Long
    fun `getMaxId`(): Long
    fun `getPageSize`(): Int
    fun `getDisplayType`(): CommentListDisplayType
}
