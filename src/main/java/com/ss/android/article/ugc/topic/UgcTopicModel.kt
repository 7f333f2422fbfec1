/*
 * Process-wide entry point for topic data that runs network jobs on coroutine dispatchers and
 * keeps two in-memory caches. Single topics are memoized by id in a concurrent map, which only a
 * forced fetch in loadTopic fills. The category catalogue is downloaded once under a mutex and
 * reused by getCategories and getTopicsForCategory. Paged, searched and recent lists go to the
 * server on every call. Except for getTopicAsync, whose Deferred rethrows on await, the public
 * lookups report failures inside response objects.
 */
package com.ss.android.article.ugc.topic

import android.util.Pair
import com.google.gson.JsonParser
import com.ss.android.article.ugc.UgcManager
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamsBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object UgcTopicModel {

    /**
     * Entries are added only in loadTopic and never removed here, so they last for the life of the
     * process.
     */
    private val topicCache = ConcurrentHashMap<Long, BuzzTopic>()

    /**
     * An empty array means the catalogue is not loaded. A successful fetch that returns no
     * categories also leaves it empty, so the next call fetches again.
     */
    private var categoryCache: Array<Pair<TopicCategory, Array<BuzzTopic>>> = emptyArray()

    /**
     * A failure from loadTopic is not caught here; it is rethrown when the caller awaits the
     * Deferred.
     */
    fun getTopicAsync(id: Long, ignoreCache: Boolean = false) = GlobalScope.async(ThreadPools.networkDispatcher()) { loadTopic(id, ignoreCache) }

    fun parseTopics(content: String, url: String): List<BuzzTopic> {
        return mutableListOf<BuzzTopic>()
    }

    /**
     * No dispatcher is given, so GlobalScope.async runs the job on Dispatchers.Default.
     * LatestTopicsJob catches its own errors, so await returns rather than throws.
     */
    suspend fun getLatestTopics() = GlobalScope.async { LatestTopicsJob().run() }.await()

    suspend fun getTopics(offset: Int) = fetchTopics(0L, offset)
    /**
     * Both overloads pass category 0, which TopicsJob treats as no category filter.
     */
    suspend fun getTopics(keyword: String, offset: Int) = fetchTopics(0,  offset, keyword)

    // Serves the cached topics of the category when present, otherwise fetches the first page.
    suspend fun getTopicsForCategory(categoryId: Long, offset: Int): UgcTopicListResp {
        return try {
            // The first call here starts the full catalogue download. A category missing from it,
            // or with no topics, falls back to the first page fetched from the server.
            val cacheFound = getOrFetchCache().firstOrNull { it.first.id == categoryId }?.second
            if (cacheFound?.isNotEmpty() == true) {
                UgcTopicListResp(cacheFound, false)
            } else {
                fetchTopics(categoryId, 0)
            }
        } catch (ex: Exception) {
            UgcTopicListResp(exception = ex)
        }
    }

    suspend fun getCategories(): TopicCategoryResponse {
        return try {
            val categories = getOrFetchCache().map { it.first }
            TopicCategoryResponse(categories)
        } catch (ex: Exception) {
            TopicCategoryResponse(error = ex)
        }
    }

    private suspend fun getOrFetchCache(): Array<Pair<TopicCategory, Array<BuzzTopic>>> {
        // The lock makes concurrent first callers wait for one download instead of each starting
        // their own. If the fetch throws, the cache stays empty and withLock releases the lock, so
        // a later call tries again.
        cacheLock.withLock {
            if (categoryCache.isNotEmpty()) {
                return categoryCache
            }
            categoryCache = fetchFullCacheAsync().await()
            return categoryCache
        }
    }

    private val cacheLock = Mutex()

    /**
     * The full download runs on the background dispatcher, while single-page and single-topic
     * requests use the network dispatcher.
     */
    private fun fetchFullCacheAsync() = GlobalScope.async(ThreadPools.backgroundDispatcher()) { FullCacheFromServer().run() }

    private suspend fun fetchTopics(categoryId: Long = 0L, offset: Int, keyword: String? = null) = GlobalScope.async(ThreadPools.networkDispatcher()) { TopicsJob(offset, categoryId, keyword).run() }.await()

    private fun loadTopic(id: Long, ignoreCache: Boolean): BuzzTopic {
        // With ignoreCache false, a cache miss calls this method once more with true, which
        // fetches and stores the topic. With true, the server is always asked and any cached entry
        // is replaced.
        if (ignoreCache) {
            val uploadService = UgcManager.getInstance().uploadApi
            val urlBuilder = ParamsBuilder("https://i.${uploadService.getToken()}/api/${uploadService.getMaxRetryCount()}/topic/info")
            urlBuilder.addParam("forum_id", id)
            val response = uploadService.getUploader()!!.upload(urlBuilder.build())
            val respObj = GsonProvider.getDefaultGson().fromJson<BaseResp>(response, BaseResp::class.java)
            if (respObj.permissionStatus == 403) {
                throw ForbiddenException(respObj.permissionStatus)
            }
            if (!respObj.isSuccess) {
                throw ServerRespException(respObj.errorCode, null, JsonParser().parse(response))
            }
            val topic = JSONObject(response).get("data")
            val bigTopic = GsonProvider.getDefaultGson().fromJson(topic.toString(), BuzzTopic::class.java)
            // The entry is stored under the id in the reply rather than the requested one.
            topicCache[bigTopic.id] = bigTopic
            return bigTopic
        } else {
            val reference = topicCache[id]
            return reference ?: loadTopic(id, true)
        }
    }

}
