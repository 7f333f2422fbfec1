/*
 * Sends three link-post requests (publish, preview and link check), each built the same way. Each
 * reads the client, the getToken value and the getMaxRetryCount value from the lazily loaded
 * uploadApi, runs the request on the ThreadPools dispatcher and suspends until it ends. Each
 * response is first parsed as BaseResp to check permission and success, and then its "data" member
 * is parsed into the caller's result type. Any failure inside the request block is caught and
 * returned as a result object holding the exception, not thrown.
 */
package com.ss.android.article.ugc.videolink.model

import android.net.Uri
import com.google.gson.JsonParser
import com.ss.android.article.ugc.UgcManager
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.toJson
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

object BuzzPublishModel {

    /**
     * Resolved on first use, so UgcManager must be ready before any of the three methods is first
     * called; later calls reuse the same instance.
     */
    private val networkProvider by lazy { UgcManager.getInstance().uploadApi }

    suspend fun publish(data: BuzzPublishData, videoInfo: LinkVideoInfo?): BuzzPublishResult {
        // Provider values are read on the calling thread before switching to the worker pool
        val networkClient = networkProvider.getUploader()!!
        val apiHost = networkProvider.getToken()
        val apiVersion = networkProvider.getMaxRetryCount()
        // The async job runs in GlobalScope and await only suspends the caller; the value of the
        // try or catch branch becomes the returned result.
        return GlobalScope.async(ThreadPools.dispatcher()) {
            val params = BuzzPublishParams(
                title = data.comment,
                source = 104,
                url = data.link,
                forumIds = data.topics.map { it.id }.toTypedArray(),
                videoInfo = videoInfo
            )
            try {
                // The getToken value fills the host after the "i." prefix, and the
                // getMaxRetryCount value fills the version path segment.
                val url = "https://i.$apiHost/api/$apiVersion/ugc/post_video"
                val jsonBody = params.toJson()
                val resultJson = networkClient.upload(url, jsonBody)
                val respData = GsonProvider.getDefaultGson().fromJson(resultJson, BaseResp::class.java)
                // Checked before isSuccess, so a 403 permission status surfaces as
                // ForbiddenException rather than ServerRespException.
                if (respData.permissionStatus == 403) {
                    throw ForbiddenException(respData.permissionStatus)
                }
                if (respData.isSuccess.not()) {
                    throw ServerRespException(respData.errorCode, null, JsonParser().parse(resultJson))
                }
                // Only the "data" member is kept; if that member is missing, get throws, and the
                // catch turns this into a failed result.
                val json = org.json.JSONObject(resultJson).get("data")
                return@async GsonProvider.getDefaultGson().fromJson(json.toString(), BuzzPublishResult::class.java)
            } catch (e: Exception) {
                // This result has status 0 and zero ids, so its isSuccess is false and its error
                // message is the exception's string.
                BuzzPublishResult(exception = e)
            }
        }.await()
    }

    suspend fun getPreviewData(url: String): LinkPreviewData {
        val networkClient = networkProvider.getUploader()!!
        val apiHost = networkProvider.getToken()
        val apiVersion = networkProvider.getMaxRetryCount()
        return GlobalScope.async(ThreadPools.dispatcher()) {
            try {
                val previewUrl = "https://i.$apiHost/api/$apiVersion/ugc/preview_video"
                // appendQueryParameter encodes the link, so a target such as a?b=c is sent as
                // a%3Fb%3Dc and does not split the query.
                val uri = Uri.parse(previewUrl)
                        .buildUpon()
                        .appendQueryParameter("target_url", url)
                        .toString()
                // Uses the one-argument upload with only the built URL and no body, unlike
                // publish.
                val resultJson = networkClient.upload(uri)
                val respData = GsonProvider.getDefaultGson().fromJson(resultJson, BaseResp::class.java)
                if (respData.permissionStatus == 403) {
                    throw ForbiddenException(respData.permissionStatus)
                }
                if (respData.isSuccess.not()) {
                    throw ServerRespException(respData.errorCode, null, JsonParser().parse(resultJson))
                }
                val dataJson = JSONObject(resultJson).get("data")
                return@async GsonProvider.getDefaultGson().fromJson(dataJson.toString(),
                        LinkPreviewData::class.java)
            } catch (e: Exception) {
                LinkPreviewData(exception = e)
            }
        }.await()
    }

    /**
     * Same steps as getPreviewData against the check_url endpoint, returning PublishCheckLinkData
     * that holds the exception on any failure inside the block.
     */
    suspend fun checkLink(link: String): PublishCheckLinkData {
        val networkClient = networkProvider.getUploader()!!
        val apiHost = networkProvider.getToken()
        val apiVersion = networkProvider.getMaxRetryCount()
        return GlobalScope.async(ThreadPools.dispatcher()) {
                try {
                    val previewUrl = "https://i.$apiHost/api/$apiVersion/ugc/check_url"
                    val uri = Uri.parse(previewUrl)
                            .buildUpon()
                            .appendQueryParameter("target_url", link)
                            .toString()
                    val resultJson = networkClient.upload(uri)
                    val respData = GsonProvider.getDefaultGson().fromJson(resultJson, BaseResp::class.java)
                    if (respData.permissionStatus == 403) {
                        throw ForbiddenException(respData.permissionStatus)
                    }
                    if (respData.isSuccess.not()) {
                        throw ServerRespException(respData.errorCode, null, JsonParser().parse(resultJson))
                    }
                    val dataJson = JSONObject(resultJson).get("data")
                    return@async GsonProvider.getDefaultGson().fromJson(dataJson.toString(),
                            PublishCheckLinkData::class.java)
                } catch (e: Exception) {
                    PublishCheckLinkData(exception = e)
                }
            }.await()
    }
}
