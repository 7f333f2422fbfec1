/*
 * Downloads the whole topic catalogue in one request and turns it into pairs of a category and its
 * topics. The data.forum_category_list array is walked in order, and each entry is read with Gson
 * as a TopicCategory. That entry's own forum_list array is then read item by item into BuzzTopic
 * objects, so categories and topics keep the server's order.
 */
package com.ss.android.article.ugc.topic

import android.util.Pair
import com.ss.android.article.ugc.UgcManager
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.JsonUtils

internal class FullCacheFromServer {
    fun run(): Array<Pair<TopicCategory, Array<BuzzTopic>>> {
        val uploadService = UgcManager.getInstance().uploadApi
        val url = "https://i.${uploadService.getToken()}/api/${uploadService.getMaxRetryCount()}/topic/category/list"
        val result = mutableListOf<Pair<TopicCategory, Array<BuzzTopic>>>()
        // Nothing in run is caught, so a null uploader, a body that fails to parse or a missing
        // key ends the whole load and passes the exception to the caller.
        val jsonResp = JsonUtils.parse(uploadService.getUploader()!!.upload(url)).getJSONObject("data").getJSONArray("forum_category_list")
        for (i in 0 until jsonResp.length()) {
            val categoryJson = jsonResp.getJSONObject(i)
            val category = GsonProvider.getDefaultGson().fromJson(categoryJson.toString(), TopicCategory::class.java)
            val innerList = mutableListOf<BuzzTopic>()
            val topicJson = categoryJson.getJSONArray("forum_list")
            for (j in 0 until topicJson.length()) {
                val topic = GsonProvider.getDefaultGson().fromJson(topicJson.getJSONObject(j).toString(), BuzzTopic::class.java)
                innerList.add(topic)
            }
            // A category whose forum_list is empty still gets a pair, with an empty topic array.
            result.add(Pair(category, innerList.toTypedArray()))
        }
        return result.toTypedArray()
    }
}
