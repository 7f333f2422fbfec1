/*
 * Statistics event named "search" with the query text, where the search came from and a position,
 * all sent as strings.
 */
package com.ss.android.article.ugc.upload.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.event.StatisticEvent2

internal class SearchEvent(
    @SerializedName("search_query")
    private val searchQuery: String,
    @SerializedName("search_from")
    private val searchFrom: String,
    @SerializedName("position")
    private val position: String
) : StatisticEvent2() {
    override fun getTagName(): String = "search"
}
