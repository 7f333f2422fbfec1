/*
 * Outcome of a send: it succeeds only with a comment and no error.
 */
package com.ss.android.application.article.comment.compose.model

import com.ss.android.application.article.comment.Comment

data class WriteCommentResp(val comment: Comment? = null, val e: Throwable? = null) {
    val isSuccess: Boolean
        get() = comment != null && e == null
}
