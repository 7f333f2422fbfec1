/*
 * Fetches and caches an upload auth string. getAuth runs on a pooled dispatcher and returns the
 * cached value while it is still valid. Otherwise it asks the upload API for an uploader, builds
 * the request address from the token and the retry count, and stores the auth and expiry from a
 * successful response.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

import com.ss.android.article.ugc.UgcManager
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object UploaderAuthModel {

    /**
     * Empty until the first successful response. An empty value forces a fetch even when
     * expireTime is still ahead.
     */
    private var authToken = ""

    private var expireTime = 0L

    /**
     * Each call starts its own coroutine, so concurrent callers with no valid cache each send
     * their own request.
     */
    fun getAuth(): Deferred<String> = GlobalScope.async(ThreadPools.getDispatcher()) {
        // Reuse the cached token until its expire time (in seconds) has passed
        if (authToken.isNotEmpty() && System.currentTimeMillis() / 1000 < expireTime) {
            return@async authToken
        }
        val uploader = UgcManager.getInstance().getUploadApi().getUploader() ?: throw RuntimeException("auth_fail")
        val token = UgcManager.getInstance().getUploadApi().getToken()
        var host = "isub."
        host += token
        val retry = UgcManager.getInstance().getUploadApi().getMaxRetryCount()
        val json = JsonUtils.parseJson(uploader.upload("https://$host/api/$retry/article/pgc/get_auth"))
        val message = json.getString("message")
        // Any message other than "success" fails the Deferred with auth_fail and leaves both
        // cached fields unchanged.
        if ("success" != message) {
            throw RuntimeException("auth_fail")
        }
        val data = json.getJSONObject("data")
        val expire = data.getLong("expire_time")
        val auth = data.getString("auth")
        expireTime = expire
        authToken = auth
        return@async authToken
    }
}
