/*
 * Loads data needed to open an article detail page on the shared coroutine thread pool, returning
 * `Deferred` results that callers await. `getArticleInfo` loads the detail model through the
 * article cache and copies its values onto the launch article. `getFullArticle` fetches a full
 * article from a list of hosts. Both turn any exception into a null result.
 */
package com.ss.android.application.article.detail.launch

import android.content.Context
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.ArticleCache
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.DetailModel
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.framework.retrofit.RetrofitManager
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.app.ParamsBuilder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

object ArticleDetailLaunchModel {

    fun getArticleInfo(context: Context, detailLaunchParams: ArticleDetailLaunchParams): Deferred<DetailModel?> {
        // The `apply` block mutates the launch article on a pool thread before the model is
        // returned. A null model or any exception yields null.
        return GlobalScope.async(ThreadPools.coroutineContext()) {
            val articleCache = ArticleCache.getInstance(context)
            try {
                // A push-opened launch passes "apn" as the source, and anything else passes "".
                ArticleQueryThread.loadDetailModel(articleCache, detailLaunchParams.article, 0, detailLaunchParams.category, 0, if (detailLaunchParams.fromApn) "apn" else "", null)?.apply {
                    applyArticleInfo(detailLaunchParams.article, this)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Copies counts, user flags and text from the model onto the article, field by field as
     * assigned.
     */
    private fun applyArticleInfo(article: Article, detailModel: DetailModel) {
        article.apply {
            mDiggCount = detailModel.diggCount
            mBuryCount = detailModel.buryCount
            mViewCount = detailModel.favorState.toLong()
            mRecommendCount = detailModel.shareCount.toLong()
            mReadCount = detailModel.commentTotal.toLong()
            mLikeCount = detailModel.adType
            mUserDigg = detailModel.isVideo
            mUserBury = detailModel.isDeleted
            mUserRepin = detailModel.isTop
            mShareUrl = detailModel.shareTitle
            mDisplayUrl = detailModel.shareUrlText
            mDisplayTitle = detailModel.shareDesc
            mDeleted = detailModel.isDigged
            mBanComment = detailModel.hasError

            // When the article ends up flagged as deleted, the model's related items are emptied.
            if (mDeleted) {
                detailModel.relatedItems.clear()
            }
        }
    }

    fun getFullArticle(groupId: Long, itemId: Long, aggrType: Int): Deferred<Article?> {
        return GlobalScope.async(ThreadPools.coroutineContext()) {
            // Falls back to the default hosts when the full-API list is null or empty.
            var hosts = ArticleQueryThread.fullApiHosts
            if (hosts.isNullOrEmpty()) {
                hosts = ArticleQueryThread.defaultHosts
            }
            if (hosts != null) {
                // Tries hosts in order. The first one whose response parses into an article
                // returns immediately, and a failure at any host moves on to the next. Null means
                // every host failed or no hosts were available.
                for (host in hosts) {
                    try {
                        val url = "https://$host/api/741/article/full/1/$groupId/$itemId/$aggrType"
                        val paramsBuilder = ParamsBuilder(url)
                        val result = RetrofitManager.getInstance().get(paramsBuilder.build())
                        JSONObject(result).getJSONObject("data")?.let {
                            val gSupId = it.getLong("group_id")
                            val i = it.getLong("item_id")
                            val aId = it.getInt("aggr_type")
                            // The article is built from the ids in the response, not from the
                            // arguments, and then fills its remaining fields from the same JSON.
                            return@async Article(gSupId, i, aId).apply {
                                extractFields(ArticleApplication.getInstance(), it, AppData.inst().getArticleParseOption())
                            }
                        }
                    } catch (e: Exception) {
                        // try the next host
                    }
                }
            }
            null
        }
    }
}
