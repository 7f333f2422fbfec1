/*
 * Keeps a debug switch, whose setter only stores the value, and the hook that feed cards call to
 * show debug info for an article in a text view.
 */
package com.ss.android.common.util

import android.widget.TextView

/**
 * 用于debug一些mock数据
 *
 */
object FeedDebugHelper {
    var debugEnabled = false
        set(enabled) {
            field = enabled
        }

    @JvmStatic
    fun bindArticleView(view: TextView?, article: com.ss.android.application.article.article.Article?) {
    }

    /** The name feed cards call bindArticleView by. */
    @JvmStatic
    fun showDebugInfo(view: TextView?, article: com.ss.android.application.article.article.Article?) =
        bindArticleView(view, article)
}
