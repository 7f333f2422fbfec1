/*
 * Sends a finished UGC item to the publish endpoint and returns a PublishResult in place of
 * throwing. publish picks the image or video path by runtime type. Each path switches to the IO
 * dispatcher and builds the endpoint URL from the upload API. It then posts the serialized
 * parameters through the uploader and parses the reply as a PublishResponse with Gson. A
 * successful reply yields its data; any other reply becomes an error-only result, and any
 * Throwable becomes "publish_exception" with the error attached.
 */
package com.ss.android.article.ugc.upload.publish

import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.publish.video.VideoPublishParams
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object UgcArticlePublishModel {

    suspend fun publish(info: UgcItemInfo): PublishResult {
        // Any other type returns status -1. That fails isSuccess, and getErrorCode then reports
        // this message.
        return when (info) {
            is VideoUgcItemInfo -> publishVideo(info)
            is ImageUgcItemInfo -> publishImage(info)
            else -> PublishResult("unsupported ugc type: $info", -1)
        }
    }

    private suspend fun publishImage(info: ImageUgcItemInfo): PublishResult =
        withContext(ThreadPools.getIoDispatcher()) {
            try {
                val uploadService = UgcManager.getInstance().getUploadApi()
                val uploader = uploadService.getUploader()
                val baseUrl = "i.${uploadService.getToken()}"
                val urlString = "https://$baseUrl/api/${uploadService.getMaxRetryCount()}/ugc/post_images"
                val params = buildImagePublishParams(info).toString()
                val responseBody = uploader!!.upload(urlString, params)
                val publishResponse = GsonProvider.getGson().fromJson(responseBody, PublishResponse::class.java)
                // isSuccess already ensures data is non-null, so the !! below cannot throw here.
                if (publishResponse.isSuccess()) {
                    publishResponse.data!!
                } else {
                    // The ids default to 0, so this result reports failure through isSuccess.
                    PublishResult(publishResponse.getErrorText())
                }
            } catch (e: Throwable) {
                PublishResult("publish_exception", error = e)
            }
        }

    private suspend fun publishVideo(info: VideoUgcItemInfo): PublishResult =
        withContext(ThreadPools.getIoDispatcher()) {
            try {
                val uploadService = UgcManager.getInstance().getUploadApi()
                val uploader = uploadService.getUploader()
                val baseUrl = "i.${uploadService.getToken()}"
                val urlString = "https://$baseUrl/api/${uploadService.getMaxRetryCount()}/ugc/post_video"
                // Video parameters come from VideoPublishParams serialized by JsonUtils, unlike
                // the hand-built JSON used for images.
                val params = JsonUtils.toJson(VideoPublishParams.fromVideoItemInfo(info))
                val responseBody = uploader!!.upload(urlString, params)
                val publishResponse = GsonProvider.getGson().fromJson(responseBody, PublishResponse::class.java)
                if (publishResponse.isSuccess()) {
                    publishResponse.data!!
                } else {
                    PublishResult(publishResponse.getErrorText())
                }
            } catch (e: Throwable) {
                PublishResult("publish_exception", error = e)
            }
        }

    /**
     * Builds the image post body from fixed type fields and the title. It adds one entry per image
     * with its uri and meta, plus topic ids as forum_ids and optional permissions and rich
     * content.
     */
    private fun buildImagePublishParams(info: ImageUgcItemInfo): JSONObject {
        val param = JSONObject()
        param.put("article_class", 3)
        param.put("publish_type", 1)
        param.put("source", 101)
        param.put("title", info.title)

        // 添加所有图片的信息
        val imagesArray = JSONArray()
        info.imageItems.forEach { imageItem ->
            val jo = JSONObject()
            jo.put("uri", imageItem.imageUri)
            jo.put("width", 0)
            jo.put("height", 0)
            jo.put("meta", imageItem.metaData)
            imagesArray.put(jo)
        }
        param.put("images", imagesArray)

        // 将 LongArray 转换为 JSONArray
        val forumIdsArray = JsonUtils.toJsonArray(info.topicIds)
        param.put("forum_ids", forumIdsArray)

        // 私密设置
        val ugcPermissionControl = info.permissionControl
        // group_permissions is left out entirely when no permission control is set.
        if (ugcPermissionControl != null)
            param.put(
                "group_permissions",
                ugcPermissionControl.toJson()
            )


        // rich_contents is sent only when there is at least one span. An empty list omits the key.
        if (info.richSpans.isNotEmpty()) {
            val richContentArray = JSONArray()
            info.richSpans.forEach {
                richContentArray.put(it)
            }
            param.put("rich_contents", richContentArray)
        }
        return param
    }
}
