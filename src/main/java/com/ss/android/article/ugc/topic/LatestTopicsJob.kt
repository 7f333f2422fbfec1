/*
 * Fetches the recently used topics and returns a UgcTopicListResp instead of throwing. The body is
 * first read as a BaseResp envelope to check permission and success. Only after both checks pass
 * is its data field read into the result.
 */
package com.ss.android.article.ugc.topic

import com.google.gson.JsonParser
import com.ss.android.article.ugc.UgcManager
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamsBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import org.json.JSONObject

internal class LatestTopicsJob {
    fun run(): UgcTopicListResp {
        val uploadService = UgcManager.getInstance().uploadApi
        val puller = ParamsBuilder("https://i.${uploadService.getToken()}/api/${uploadService.getMaxRetryCount()}/topic/recent_list")
        val params = puller.toString()
        // Each failure in the try block is caught and carried in the exception field of the
        // response. This includes the two exceptions thrown below, a null uploader and malformed
        // JSON.
        return try {
            val response = uploadService.getUploader()!!.upload(params)
            val respObj = GsonProvider.getDefaultGson().fromJson<BaseResp>(response, BaseResp::class.java)
            // The 403 check runs before isSuccess, so a forbidden reply surfaces as
            // ForbiddenException even if it also reports failure.
            if (respObj.permissionStatus == 403) {
                throw ForbiddenException(respObj.permissionStatus)
            }
            if (!respObj.isSuccess) {
                // The raw body is parsed again so that the exception carries the server JSON along
                // with the error code.
                throw ServerRespException(respObj.errorCode, null, JsonParser().parse(response))
            }
            val topicsObj = JSONObject(response).get("data")
            GsonProvider.getDefaultGson().fromJson(topicsObj.toString(), UgcTopicListResp::class.java)
        } catch (e: Exception) {
            UgcTopicListResp(exception = e)
        }
    }
}
