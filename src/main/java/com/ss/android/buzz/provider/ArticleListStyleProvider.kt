package com.ss.android.buzz.provider

import com.ss.android.buzz.feed.data.ImpressionCardModel
import org.json.JSONObject

/** Builds the card model of a feed cell from its list style and server data; null when the style is not its own. */
interface ArticleListStyleProvider {
    fun createCardData(listStyle: Int, data: JSONObject): ImpressionCardModel?
}
