/*
 * Parses topic recommend feed cells. accepts first filters cells by type and validity, then
 * parseCardContent turns the raw JSON into a TopicRecommendModel.
 */
package com.ss.android.article.community.feed.card.topicrecommend.model

import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.article.parser.AbsArticleCardParser
import com.ss.android.buzz.feed.topicrecommend.model.TopicRecommendModel
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class TopicRecommendParser : AbsArticleCardParser<TopicRecommendModel>() {
    // Cell type of the topic recommend card
    override fun getType(): Int {
        return 82
    }

    override fun parseCardContent(ref: CellRef, obj: JSONObject, jsonData: String): TopicRecommendModel {
        return parseModel(ref, obj, jsonData)
    }

    protected fun parseModel(ref: CellRef, obj: JSONObject, jsonData: String): TopicRecommendModel {
        // ref and obj are ignored; the model comes only from the raw jsonData string through the
        // shared Gson.
        return GsonProvider.getDefaultGson().fromJson(jsonData, TopicRecommendModel::class.java)
    }

    override fun accepts(cellType: Int, obj: JSONObject?): Boolean {
        // A null object is rejected, and so is any cell type other than getType; only then does
        // TopicRecommendModel.isValid decide.
        if (obj == null) return false
        return if (cellType != getType()) false else TopicRecommendModel.isValid(obj)
    }
}
