/*
 * Reports "article_comment_cell_click" for one comment. Its fillParams skips the base class, so
 * only the common params are sent, without the comment, category, topic or fullscreen fields.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.framework.statistic.params.StatisticParams

class ArticleCommentCellClickEvent(comment: Comment, eventHelper: EventParams) :
    ArticleCommentEvent(comment, eventHelper) {
    override fun fillParams(map: MutableMap<String, Any>) {
        StatisticParams.addCommonParams(eventHelper, map)
    }

    override fun getTagName(): String {
        return "article_comment_cell_click"
    }
}
