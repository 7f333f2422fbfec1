/*
 * Gson-mapped model for a topic recommendation card holding a topic list, title, article class and
 * forum style, with defaults kept when those fields are absent.
 */
package com.ss.android.buzz.feed.topicrecommend.model

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.feed.data.AbsCardDataModel
import com.ss.android.card.CardModel
import org.json.JSONObject
import java.io.Serializable

class TopicRecommendModel : AbsCardDataModel(), CardModel, Serializable {
    @SerializedName("items")
    var cardList: ArrayList<BuzzTopic> = arrayListOf()

    @SerializedName("title")
    var name: String = "Trending Topics"

    @SerializedName("article_class")
    var articleClass: String = ""

    /**
     * Defaults to 1, the multi-card style; 0 selects the single-card style.
     */
    @SerializedName("forum_style")
    var forumStyle: Int = FORUM_STYLE_MULTI_CARD

    companion object {
        const val FORUM_STYLE_SINGLE_CARD = 0
        const val FORUM_STYLE_MULTI_CARD = 1

        /**
         * Ignores its argument and returns true for every object.
         */
        fun isValid(obj: JSONObject): Boolean {
            return true
        }
    }
}
