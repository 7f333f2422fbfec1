/*
 * Statistics event tagged comment_attach_file_click that adds no parameters of its own. send
 * reports it through EventReporter with the application instance as the context.
 */
package com.ss.android.application.article.comment

import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.framework.statistic.event.StatisticEvent2

/**
 * Description: comment_attach_file_click
 */
class AttachFileClickEvent : StatisticEvent2() {

    override fun getTagName(): String = "comment_attach_file_click"

    fun send() {
        EventReporter.report(ArticleApplication.getInstance(), this)
    }
}
