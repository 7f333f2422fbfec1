/*
 * Builds the impression-tracking objects for the related-articles section: one ImpressionGroup for
 * the article the list belongs to, and one ImpressionItem per related card. Each object stores a
 * JSONObject of logging parameters assembled once at creation, so later changes to the source
 * EventParams or item do not show up in it. The private classes only return those stored values
 * plus fixed type and timing numbers.
 */
package com.ss.android.article.community.detail.related

import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.ArticleRelated
import com.ss.android.framework.statistic.params.EventParams
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object RelatedImpressionFactory {
    /**
     * The group is keyed by the host article's group id. category_name and view_tab default to
     * empty and topic_id defaults to "0" when absent from eventHelper. view_tab is lowercased with
     * the default locale, so "Home" becomes "home". A JSONException leaves the params with
     * whatever keys were already put.
     */
    fun createRelatedImpression(relatedToArticle: Article, eventHelper: EventParams): ImpressionGroup {
        return RelatedArticleImpression(relatedToArticle.mGroupId.toString(), JSONObject().apply {
            try {
                put("category_name", eventHelper.getStringOr("category_name", ""))
                put("view_tab", eventHelper.getStringOr("view_tab", "").lowercase(Locale.getDefault()))
                put("enter_from", "click_related")
                put("related_group_id", relatedToArticle.mGroupId.toString())
                put("related_item_id", relatedToArticle.mItemId.toString())
                put("topic_id", eventHelper.getStringOr("topic_id", "0"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
    }

    fun createItemImpression(item: ArticleRelated): ImpressionItem {
        // Null log_pb, impr_id, article_class or article_sub_class become empty strings. Both
        // media_id and author_id carry mMediaId, and with_hot_comment is 1 or 0. Any exception is
        // printed, and the partly filled object is still used.
        val params = JSONObject().apply {
            try {
                put("log_pb", item.mLogPb ?: "")
                put("impr_id", item.mImprId ?: "")
                put("group_id", item.mGroupId.toString())
                put("item_id", item.mItemId.toString())
                put("article_class", item.mArticleClass?.toString()?.lowercase(Locale.getDefault()) ?: "")
                put("article_sub_class", item.mArticleSubClass?.toString()?.lowercase(Locale.getDefault()) ?: "")
                put("media_id", item.mMediaId.toString())
                put("author_id", item.mMediaId.toString())
                put("with_hot_comment", if (item.hasHotComment()) 1 else 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return RelatedItemImpression(item, params)
    }

    /**
     * The item key is the related article's group id. The type is fixed at 1, and start time, end
     * time and visible ratio are all fixed at 0.
     */
    private class RelatedItemImpression(private val item: ArticleRelated, private val json: JSONObject) : ImpressionItem {
        override fun getItemKey(): String? {
            return item.mGroupId.toString()
        }

        override fun getParams(): JSONObject? {
            return json
        }

        override fun getItemType(): Int {
            return 1
        }

        override fun getStartTime(): Long {
            return 0
        }

        override fun getEndTime(): Long {
            return 0
        }

        override fun getVisibleRatio(): Float {
            return 0f
        }
    }

    /**
     * Returns the key and params given at construction, with the type fixed at 1.
     */
    private class RelatedArticleImpression(private val key: String, private val json: JSONObject) : ImpressionGroup {
        override fun getImpressionKey(): String? {
            return key
        }

        override fun getParams(): JSONObject? {
            return json
        }

        override fun getType(): Int {
            return 1
        }
    }
}
