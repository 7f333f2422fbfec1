/*
 * Reports a "comment_attach_gif_click" event with no parameters; send hands it directly to
 * EventReporter with the application instance.
 */
package com.ss.android.application.article.comment

import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

class CommentAttachGifClickEvent : StatisticEvent2() {
    override fun getTagName(): String {
        return "comment_attach_gif_click"
    }

    fun send() {
        EventReporter.onEvent(ArticleApplication.getInstance(), this)
    }
}
