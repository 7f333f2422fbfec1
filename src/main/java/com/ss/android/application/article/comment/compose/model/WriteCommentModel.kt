/*
 * Sends a new comment or reply to the server on the IO dispatcher. A local picture is first
 * compressed and uploaded, and the returned image info is embedded in the payload. The payload
 * carries the group and item ids, any text, the reply target and the image info, and is posted to
 * the write-comment endpoint. The server's comment is parsed, its ids are fixed up, and a count
 * event is posted for top-level comments. Network, parsing and server failures inside doSend are
 * returned in WriteCommentResp rather than thrown.
 */
package com.ss.android.application.article.comment.compose.model

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonParser
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.AppUrls
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.article.comment.list.CommentListCountUpdatedEvent
import com.ss.android.framework.config.ApiEndpoints
import com.ss.android.framework.retrofit.NetworkClientProvider
import com.ss.android.giphy.model.GiphyImage
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.JsonUtils
import com.ss.android.utils.compressImageFile
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.io.File
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import top.zibin.luban.Luban

class WriteCommentModel(private val groupId: Long,
                        private val itemId: Long,
                        private val type: Int,
                        val replyTo: Comment?) {
    /**
     * Read from AppData once, on first access. A configured value of zero or below falls back to
     * 2000: a config of 0 gives 2000, and a config of 500 gives 500.
     */
    val MAX_LENGTH: Int by lazy {
        val am = AppData.inst().articleCommentMaxTextLength
        if (am <= 0) 2000 else am
    }

    suspend fun send(context: Context, text: String?, picturePath: String?, item: GiphyImage?): WriteCommentResp {
        // Rejected only when both text and picture path are empty, so a GiphyImage with no picture
        // path is refused. This check happens before any thread switch.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(picturePath)) {
            return WriteCommentResp(e = IllegalArgumentException("no_invalid_data"))
        }

        // doSend makes blocking network calls, so it runs on the IO pool and the suspend caller is
        // not blocked.
        return withContext(ThreadPools.ioDispatcher()) {
            return@withContext doSend(context, text, picturePath, item)
        }
    }

    private fun doSend(context: Context, text: String?, picturePath: String?, giphyImage: GiphyImage?, isNeedCompress: Boolean = true): WriteCommentResp {
        // With no network client, nothing is sent and the result carries an IllegalStateException.
        val client = NetworkClientProvider.getClient() ?: return WriteCommentResp(e = IllegalStateException())

        var imageInfoJsonObj: JSONObject? = null
        if (!TextUtils.isEmpty(picturePath)) {
            val file = File(picturePath)

            file.compressImageFile(context)

            // Compress everything except GIFs into the cache directory
            val files = if (isNeedCompress) {
                try {
                    // The compressed copies are written into the app cache directory. Any
                    // compression exception ends the send with that exception.
                    Luban.with(context).load(file).setTargetDir(context.cacheDir.path).filter { !it.endsWith(".gif")
                    }.get()
                } catch (e: Exception) {
                    return WriteCommentResp(e = e)
                }
            } else {
                null
            }
            // Falls back to the original file when compression is off or yields no files, so a
            // filtered GIF is uploaded as it is.
            val imageFile = if (isNeedCompress && files != null && !files.isEmpty()) files[0] else file

            try {
                val body = client.upload(ApiEndpoints.httpsIUrl + "/api/741/image/upload", "image", "image/*", imageFile)
                val json = JsonUtils.parseObject(body)
                // The upload counts only when the response's "message" equals "success". Its
                // "data" object is then reused as the image entry.
                if ("success" != json.getString("message")) {
                    return WriteCommentResp(e = RuntimeException("image upload failed: $json"))
                }
                imageInfoJsonObj = json.getJSONObject("data")
            } catch (t: Throwable) {
                return WriteCommentResp(e = t)
            }
        }

        val payloadJson = JSONObject()
        payloadJson.put("group_id", groupId)
        payloadJson.put("item_id", itemId)

        // Image-only comments omit the "text" key entirely.
        if (!StringUtils.isEmpty(text)) {
            payloadJson.put("text", text)
        }

        if (replyTo != null) {
            payloadJson.put("reply_to_comment_id", replyTo.id)
        }

        if (imageInfoJsonObj != null) {
            val imageArray = JSONArray()
            // The flag comes from whether a GiphyImage was passed, not from the file extension.
            // This flag is the only use of giphyImage here.
            imageInfoJsonObj.put("is_gif", giphyImage != null)
            imageArray.put(imageInfoJsonObj)
            payloadJson.put("images", imageArray)
        }

        val payload = payloadJson.toString()

        try {
            val response = client.post(AppUrls.CommentApi.WRITE_COMMENT_URL, payload, null)
            val httpResp = GsonProvider.getDefaultGson().fromJson(response, BaseResp::class.java)
            // The 403 permission check runs before isSuccess, so a forbidden reply becomes
            // ForbiddenException rather than ServerRespException. Both are caught below and
            // returned.
            if (httpResp.getPermissionStatus() == 403) throw ForbiddenException(httpResp.getPermissionStatus())
            if (!httpResp.isSuccess) throw ServerRespException(httpResp.getErrorCode(), json = JsonParser().parse(response))
            val jsonData = JSONObject(response).get("data")
            var comment = GsonProvider.getDefaultGson().fromJson(jsonData.toString(), Comment::class.java)

            // A comment id of zero or below counts as a failure even if the server reported
            // success.
            if (comment.id <= 0) {
                return WriteCommentResp(e = ServerRespException(response))
            }

            // Forces the reply target to the comment this model was built with, whatever the
            // server returned.
            if (replyTo != null && replyTo.id != comment.replyToCommentId) {
                comment = comment.copy(replyToCommentId = replyTo.id)
            }

            // A reply takes the thread root of the comment it answers. Otherwise the comment's own
            // replyToCommentId is passed.
            comment.updateIds(groupId, itemId, type, if (replyTo != null) replyTo.threadRootId else comment.replyToCommentId)

            // Only top-level comments change the list count, by posting +1 for this groupId.
            if (comment.isTopLevel) {
                EventBus.getDefault().post(CommentListCountUpdatedEvent(groupId, changeCount = 1))
            }

            return WriteCommentResp(comment)
        } catch (e: Exception) {
            return WriteCommentResp(e = e)
        }
    }
}
