/*
 * Publishes picture posts and reposts through the UGC upload API, with each call returning a
 * Deferred that runs in GlobalScope on ThreadPools.dispatcher. The first postPic turns the comment
 * and share flags and a metadata string into a UgcPermissionControl and a JSONObject, then hands
 * off to the second postPic. The second postPic optionally compresses the image with Luban and
 * uploads the chosen file. It then publishes the returned image data together with the title,
 * topics, permissions and mentions. Compression and upload timings are reported to EventReporter,
 * and errors caught in the upload and publish stages come back as a PictureUploadResult tagged
 * "upload" or "publish".
 */
package com.ss.android.article.ugc.upload.publish.picture

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.upload.UgcPermissionControl
import com.ss.android.article.ugc.upload.event.UgcPostCompressEvent
import com.ss.android.article.ugc.upload.event.UgcPostNetworkEvent
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.event.EventReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.compressImageFile
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban

object PicturePublishModel {

    /**
     * Convenience overload for postPic. A malformed metaData string throws JSONException here, on
     * the caller's thread, before any coroutine starts.
     */
    @Throws(JSONException::class)
    fun postPic(
        ctx: Context,
        imgFile: File,
        title: String,
        richContent: List<MentionRichContent>?,
        topics: Array<BuzzTopic>,
        allowComment: Boolean = true,
        allowShare: Boolean = true,
        compress: Boolean = true,
        metaData: String? = null,
        publishType: String
    ): Deferred<PictureUploadResult> {
        // Each flag maps to code 1 when allowed and 3 otherwise. For example, allowComment = false
        // gives setPermission(1, 3).
        val permissionControl = UgcPermissionControl().also {
            it.setPermission(1, if (allowComment) 1 else 3)
            it.setPermission(2, if (allowShare) 1 else 3)
        }
        return postPic(
            ctx,
            imgFile,
            title,
            richContent,
            topics,
            permissionControl,
            compress,
            metaData?.let { JSONObject(it) },
            publishType
        )
    }

    fun postPic(
        ctx: Context,
        imgFile: File,
        title: String,
        mentionContents: List<MentionRichContent>?,
        topics: Array<BuzzTopic>,
        permissionControl: UgcPermissionControl?,
        compress: Boolean,
        metaData: JSONObject?,
        publishType: String
    ): Deferred<PictureUploadResult> {
        // The coroutine is not tied to the caller's lifecycle. Only the Luban call and the two
        // network stages are wrapped in try blocks, so an exception from compressImageFile
        // surfaces when the Deferred is awaited.
        return GlobalScope.async(ThreadPools.dispatcher) {
            imgFile.compressImageFile(ctx)
            var compressResultFiles: List<File>? = null
            if (compress) { // 压缩
                val t = System.currentTimeMillis()
                var compressError = ""
                try {
                    // Luban writes its output into the app cache directory, and only the first
                    // returned file is used.
                    compressResultFiles = Luban.with(ctx).load(imgFile).setTargetDir(ctx.cacheDir.path).get()
                } catch (e: Exception) {
                    compressError = e.toString()
                }

                // A run that throws nothing can still yield nothing usable. An empty list, or a
                // first file of zero length, is recorded as "getNoCompressResult" so the event is
                // still marked "fail".
                if (compressError.isEmpty() && (compressResultFiles == null || compressResultFiles.isEmpty() || compressResultFiles[0].length() <= 0)) {
                    compressError = "getNoCompressResult"
                }
                EventReporter.report(
                    UgcPostCompressEvent(
                        publishType,
                        System.currentTimeMillis() - t,
                        imgFile.length(),
                        if (compressError.isEmpty() && compressResultFiles != null && compressResultFiles.isNotEmpty()) compressResultFiles[0].length() else null,
                        if (compressError.isEmpty() && compressResultFiles != null && compressResultFiles.isNotEmpty()) "success" else "fail",
                        compressError
                    )
                )
            }

            // The original file is uploaded when compression is off or gave no usable file.
            val uploadFile = if (!compress || compressResultFiles == null || compressResultFiles.isEmpty() || compressResultFiles[0].length() <= 0) imgFile else compressResultFiles[0]
            // The timer is restarted so the network event measures only the upload, not the
            // compression.
            val t = System.currentTimeMillis()
            val manager = UgcManager.getInstance().getUploadApi()
            // Upload the image file first; its "data" object is then published
            val jsonData = try {
                // The endpoint is built from the upload API's token and max retry count values.
                val url = "https://i." + manager.getToken() + "/api/" + manager.getMaxRetryCount() + "/image/upload"
                // If getUploader() returns null, the !! throws here, and the catch below reports
                // it as a failed upload.
                val resp = manager.getUploader()!!.upload(url, "image", "image/*", uploadFile)
                val jsonResp = JsonUtils.toJsonObject(resp)
                val message = jsonResp.getString("message")
                // Only an exact "success" message counts. Any other message is reported as "fail"
                // and is returned as the result's message.
                val success = "success" == message

                EventReporter.report(
                    UgcPostNetworkEvent(
                        publishType,
                        System.currentTimeMillis() - t,
                        uploadFile.length(),
                        if (success) "success" else "fail",
                        message
                    )
                )

                if (!success) {
                    return@async PictureUploadResult(false, message, "upload")
                }
                // A missing "data" object throws at this point, after a success event has already
                // been sent. The catch then reports a second, failing event for the same upload.
                jsonResp.getJSONObject("data")
            } catch (e: Throwable) {
                EventReporter.report(
                    UgcPostNetworkEvent(
                        publishType,
                        System.currentTimeMillis() - t,
                        uploadFile.length(),
                        "fail",
                        e.toString()
                    )
                )
                return@async PictureUploadResult(e, "upload")
            }

            try {
                // Publishing needs no timing event, so errors here are only wrapped as a "publish"
                // result.
                val url = "https://i." + manager.getToken() + "/api/" + manager.getMaxRetryCount() + "/ugc/post_images"
                val jsonReq = JSONObject().also {
                    it.put("article_class", 3)
                    it.put("publish_type", 1)
                    it.put("source", 101)
                    it.put("title", title)
                    // This changes the upload's data object in place before it becomes the only
                    // element of "images". With a null metaData, JSONObject.put removes any "meta"
                    // key instead of adding one.
                    jsonData.put("meta", metaData)
                    it.put("images", JSONArray().apply {
                        put(jsonData)
                    })
                    it.put("forum_ids", JSONArray().apply {
                        // Empty topics produce an empty "forum_ids" array rather than omitting the
                        // key.
                        topics.forEach { topic -> put(topic.id) }
                    })

                    // Without a permission control, the "group_permissions" key is left out
                    // entirely.
                    if (permissionControl != null) {
                        it.put("group_permissions", permissionControl.toJson())
                    }

                    if (mentionContents != null) {
                        it.put("rich_contents", JSONArray().apply {
                            mentionContents.forEach {
                                put(it)
                            }
                        })
                    }
                }
                // A null upload response becomes an empty string, so the success result always
                // receives a non-null body.
                return@async PictureUploadResult(
                    manager.getUploader()!!.upload(url, jsonReq.toString()).orEmpty()
                )
            } catch (e: Throwable) {
                return@async PictureUploadResult(e, "publish")
            }
        }
    }

    /**
     * Reposts an existing group, identified by its root and parent ids, using the same
     * comment/share code mapping as postPic. The request is serialized with Gson instead of being
     * built by hand.
     */
    fun repost(
        rootGid: Long,
        parentGid: Long,
        content: String,
        richContent: List<MentionRichContent>,
        topics: List<BuzzTopic>,
        allowComment: Boolean,
        allowShare: Boolean,
    ): Deferred<PictureUploadResult> {
        return GlobalScope.async(ThreadPools.dispatcher) {
            val manager = UgcManager.getInstance().getUploadApi()
            return@async try {
                val url = "https://i." + manager.getToken() + "/api/" + manager.getMaxRetryCount() + "/ugc/repost"
                val requestStr = GsonProvider.getGson().toJson(
                    RepostRequest(
                        rootGid = rootGid,
                        parentGid = parentGid,
                        content = content,
                        richContents = richContent,
                        forumIds = topics.map { it.id },
                        permissions = GroupPermissions(
                            if (allowComment) 1 else 3,
                            if (allowShare) 1 else 3
                        )
                    )
                )
                // Any throwable here, including a null uploader, becomes a "publish" failure
                // rather than escaping the Deferred.
                val reposted = manager.getUploader()!!.upload(
                    url,
                    requestStr
                )
                PictureUploadResult(reposted.orEmpty())
            } catch (e: Throwable) {
                PictureUploadResult(e, "publish")
            }
        }
    }

    /**
     * Gson serializes the fields under their snake_case names. The defaults fix repost_type at 1,
     * article_class at 0, source at 101 and publish_type at 1 unless a caller overrides them.
     */
    private class RepostRequest(
        @SerializedName("root_gid")
        val rootGid: Long,
        @SerializedName("parent_gid")
        val parentGid: Long,
        @SerializedName("content")
        val content: String,
        @SerializedName("rich_contents")
        val richContents: List<MentionRichContent>,
        @SerializedName("repost_type")
        val type: Int = 1,
        @SerializedName("article_class")
        val articleClass: Int = 0,
        @SerializedName("source")
        val source: Int = 101,
        @SerializedName("publish_type")
        val publishType: Int = 1,
        @SerializedName("forum_ids")
        val forumIds: List<Long>,
        @SerializedName("group_permissions")
        val permissions: GroupPermissions
    )

    /**
     * The JSON keys "1" and "2" are the same ids that postPic passes to setPermission for comments
     * and sharing. That gives both publish paths the same permission layout.
     */
    private class GroupPermissions(
        @SerializedName("1")
        val user: Int,
        @SerializedName("2")
        val article: Int
    )
}
