/*
 * Converts app-side models into Buzz models. convertArticle copies an Article's fields into a
 * JSONObject under snake_case keys and passes the serialized string to BuzzArticle.parseArticle,
 * so each key must match what that parser reads. createBuzzItem builds a SourceInfo directly from
 * a SubscribeItem.
 */
package com.ss.android.application.article.detail.launch

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.subscribe.SubscribeItem
import com.ss.android.buzz.BuzzArticle
import com.ss.android.buzz.SourceInfo
import com.ss.android.utils.JsonUtils
import org.json.JSONObject

/**
 * A null subscription name becomes an empty string, and the subscribed flag is passed through
 * unchanged.
 */
fun createBuzzItem(item: SubscribeItem, subscribed: Int): SourceInfo =
    SourceInfo(item.description, item.avatarUrl, item.id, item.name ?: "", subscribed, item.verify)

fun convertArticle(article: Article): BuzzArticle = with(article) {

    val bJson = JSONObject().apply {
        put("group_id", mGroupId)
        put("item_id", mItemId)
        put("description", "")
        put("aggr_type", mAggrType)
        put("article_class", mArticleClass)
        put("article_type", mArticleType)
        put("article_sub_class", mArticleSubClass)
        put("article_url", mArticleUrl)
        // The "id" key reuses the group id rather than a separate field.
        put("id", mGroupId)
        put("detail_type", mDetailType)
        // An impr id that cannot be parsed as a Long, such as "abc", is stored as 0 instead of
        // failing the conversion.
        put("impr_id", try {
            mImprId.toLong()
        } catch (e: Exception) {
            0L
        })

        put("behot_time", mBehotTime)

        // The large_image and middle_image keys are left out, not set to null, when there is no
        // image.
        if (mLargeImage != null) {
            put("large_image", mLargeImage.toJsonObj())
        }

        if (mMiddleImage != null) {
            put("middle_image", mMiddleImage.toJsonObj())
        }

        put("digg_count", mDiggCount)
        put("bury_count", mBuryCount)
        put("comment_count", mCommentCount)
        put("share_count", mShareCount)
        put("repin_count", mRepinCount)
        // The boolean flags user_digg, user_bury, user_repin and delete are written as 1 or 0, not
        // true or false.
        put("user_digg", if (mUserDigg) 1 else 0)
        put("user_bury", if (mUserBury) 1 else 0)
        put("read_count", mReadCount)
        put("view_count", mViewCount)
        put("title", mTitle)
        put("rich_title", mRichTitle)
        put("content", mContent)
        put("share_url", mShareUrl)
        put("abstract", mAbstract)
        put("user_repin", if (mUserRepin) 1 else 0)
        put("delete", if (mDeleted) 1 else 0)
        put("list_style", mListStyle)

        // Author JSON that fails to parse is ignored, so the "author" key is left out.
        if (!TextUtils.isEmpty(mAuthorJson)) {
            try {
                put("author", JSONObject(mAuthorJson!!))
            } catch (e: Exception) {
            }
        }

        put("display_time", mDisplayTime)
        put("publish_time", mPublishTime)
        put("user_subscription", mUserSubscription)
        put("article_status", articleStatus)
        put("article_status_text", articleStatusText)

        // Fall back to an empty object when there is no subscription or it cannot be serialized
        put("subscription", article.mSubscribeItem?.let { JsonUtils.toJsonObject(it) }
            ?: JSONObject())

        if (mVideo != null) {
            put("video", JsonUtils.toJsonObject(mVideo))
        }

        put("log_extra", "")

        put("log_pb", mLogPb)
        put("media_id", mMediaId)
        put("source", mSource)
        put("enable_video_share_download", mEnableVideoShareDownload)
        if (mActionControl != null) {
            put("action_control", JsonUtils.toJsonObject(mActionControl))
        }
    }

    // parseArticle reads the serialized string, so the article is built from these JSON keys and
    // not from the fields themselves.
    BuzzArticle.parseArticle(bJson.toString())
}
