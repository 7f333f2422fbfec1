/*
 * Reports an "article_comment_area_stay" event with no comment attached: it takes the shared
 * comment parameters, adds the stay duration, then removes comment_position from the map.
 */
package com.ss.android.application.article.comment

import com.ss.android.framework.statistic.params.EventParams

class ArticleCommentAreaStayEvent(
    @Transient private val duration: Long,
    eventHelper: EventParams
) : ArticleCommentEvent(null, eventHelper) {

    override fun getTagName(): String {
        return "article_comment_area_stay"
    }

    override fun fillParams(map: MutableMap<String, Any>) {
        super.fillParams(map)
        map["duration"] = duration
        map.remove("comment_position")
    }
}
