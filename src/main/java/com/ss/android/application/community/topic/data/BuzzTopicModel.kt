/*
 * Fetches one topic by id on a background dispatcher. It looks first in a topic list this instance
 * may hold, then in a map shared by all instances, and finally over HTTP. A network fetch checks
 * the response envelope and throws on a 403 or a failed response. On success it stores the parsed
 * topic in the shared map and puts it into the held list.
 */
package com.ss.android.application.community.topic.data

import com.bytedance.common.utility.HttpClient
import com.google.gson.JsonParser
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.topic.data.BuzzTopicListResp
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamsBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

class BuzzTopicModel(private val requestCtx: ApiConfig, private val networkClient: HttpClient) {
    private var topicListHolder: BuzzTopicListResp? = null

    /**
     * Runs in GlobalScope, so the work is not cancelled with the caller's scope; any exception is
     * rethrown when the Deferred is awaited.
     */
    fun getTopicAsync(id: Long, ignoreCache: Boolean): Deferred<BuzzTopic> {
        return GlobalScope.async(ThreadPools.dispatcher()) {
            fetchTopic(id, ignoreCache)
        }
    }

    companion object {
        /**
         * Lives in the companion object, so every instance reads and writes the same entries. It
         * is keyed by topic id.
         */
        private val topicCache =  ConcurrentHashMap<Long, BuzzTopic>()
    }

    private fun fetchTopic(id: Long, ignoreCache: Boolean): BuzzTopic {
        if (!ignoreCache) {
            if (topicListHolder != null) {
                topicListHolder!!.topics.forEach { it ->
                    if (it.id == id) {
                        return it
                    }
                }
            }
            if (topicCache.containsKey(id)) {
                topicCache[id]?.let { return it }
            }
            // A miss in both caches recurses once with ignoreCache set to true, which forces the
            // network path.
            return fetchTopic(id, true)
        }
        val builder = ParamsBuilder(requestCtx.apiHost + "/api/" + requestCtx.port + "/topic/info")
        builder.put("forum_id", id)
        val resp: String = networkClient.get(builder.build())
        val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp>(resp, BaseResp::class.java)
        // The 403 check comes before isSuccess, so a forbidden response always throws
        // ForbiddenException rather than ServerRespException.
        if (baseResp.permissionStatus == 403) {
            throw ForbiddenException(baseResp.permissionStatus)
        } else {
            if (!baseResp.isSuccess) {
                throw ServerRespException(
                    baseResp.errorCode,
                    null,
                    JsonParser().parse(resp)
                )
            } else {
                // Only the "data" object is converted into BuzzTopic; the envelope fields were
                // read through BaseResp.
                val result = JSONObject(resp).get("data").toString()
                val topic: BuzzTopic = GsonProvider.getDefaultGson().fromJson(
                    result,
                    BuzzTopic::class.java
                )
                topicCache[topic.id] = topic
                // Replace any stale copy of this topic in the held list
                val topics = topicListHolder?.topics
                if (topics != null) {
                    // Every index whose id matches is replaced, not just the first, so duplicates
                    // in the list all receive the new copy.
                    for (i in 0 until topics.size) {
                        if (topics[i].id == topic.id) {
                            topicListHolder?.topics?.set(i, topic)
                        }
                    }
                }
                return topic
            }
        }
    }
}
