/*
 * Fetches one page of topics, optionally narrowed to a category or a search word. The request URL
 * is built from the constructor values. The reply then goes through the same envelope checks as
 * the recent-topics request: 403 first, then success, and then data is read. Any exception comes
 * back inside a UgcTopicListResp rather than being thrown.
 */
package com.ss.android.article.ugc.topic

import android.net.Uri
import com.google.gson.JsonParser
import com.ss.android.article.ugc.UgcManager
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import org.json.JSONObject

/**
 * offset is always sent unchanged. A categoryId of zero or less, or a null or empty keyword,
 * leaves that filter out of the query.
 */
internal class TopicsJob(private val offset: Int,
                         private val categoryId: Long,
                         private val keyword: String?) {

    fun run(): UgcTopicListResp {
        val uploadService = UgcManager.getInstance().uploadApi
        val urlParser = Uri.parse("https://i.${uploadService.getToken()}/api/${uploadService.getMaxRetryCount()}/topic/list").buildUpon()

        // The page size is fixed at 50 per request, whatever offset is given.
        urlParser.appendQueryParameter("size", 50.toString())
        urlParser.appendQueryParameter("offset", offset.toString())
        // For example, categoryId 0, no keyword and offset 100 give only the query
        // size=50&offset=100. Category 7 with keyword "cat" adds category_id=7 and word=cat to
        // that query.
        if (categoryId > 0) {
            urlParser.appendQueryParameter("category_id", categoryId.toString())
        }
        // isNullOrEmpty treats null and "" alike, so an empty search string sends no word
        // parameter.
        if (keyword.isNullOrEmpty().not()) {
            urlParser.appendQueryParameter("word", keyword)
        }
        val params = urlParser.toString()
        // The body is sent through the uploader's upload call, and its String result is treated as
        // the JSON reply.
        return try {
            val response = uploadService.getUploader()!!.upload(params)
            val respObj = GsonProvider.getDefaultGson().fromJson<BaseResp>(response, BaseResp::class.java)
            if (respObj.permissionStatus == 403) {
                throw ForbiddenException(respObj.permissionStatus)
            }
            if (!respObj.isSuccess) {
                throw ServerRespException(respObj.errorCode, null, JsonParser().parse(response))
            }
            val topicsObj = JSONObject(response).get("data")
            GsonProvider.getDefaultGson().fromJson(topicsObj.toString(), UgcTopicListResp::class.java)
        } catch (e: Exception) {
            UgcTopicListResp(exception = e)
        }
    }
}
