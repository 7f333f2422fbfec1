/*
 * Wraps three block-list API calls (fetch the list, block a user, cancel a block), each run as a
 * `GlobalScope.async` job on the `ThreadPools` dispatcher. Every call follows the same steps:
 * check connectivity, build the URL from `apiHost` and `port`, record it in the shared set, send
 * the request, and read the `BaseResp` envelope. The envelope's `data` object is then mapped to
 * the result type. Offline devices, 403 responses, unsuccessful envelopes and any exception all
 * resolve the `Deferred` to null, so callers see only a result or null.
 */
package com.ss.android.buzz.block

import android.content.Context
import com.bytedance.common.utility.HttpClient
import com.bytedance.common.utility.NetworkUtils
import com.google.gson.JsonParser
import com.ss.android.buzz.block.user.BlockItem.BlockUser
import com.ss.android.buzz.block.user.BlockResponse
import com.ss.android.buzz.block.user.BlockUserList
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamsBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.util.Collections
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * `mNetworkClient` is used through `get` for the list call, and cast to `AbsNetworkClient` for the
 * two POST calls.
 */
class BuzzBlockManager(
    val mNetworkClient: HttpClient,
    val mRequestCtx: ApiConfig
) {
    /**
     * Lives in the companion, so every instance shares one set. It is synchronized because jobs on
     * pool threads may add to it at the same time.
     */
    companion object {
        // Every block API URL this manager has requested
        private val requestedUrls: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

        /**
         * Matches the exact string, and is true once any method has built that URL while online,
         * even if the request later failed.
         */
        fun isRequestedUrl(url: String) = requestedUrls.contains(url)
    }

    /**
     * Sends `last_id` and `count` as query parameters and resolves to the parsed `BlockUserList`,
     * or to null.
     */
    fun loadBlockListAsync(mContext: Context, lastId: Int, count: Int): Deferred<BlockUserList?> =
        GlobalScope.async(ThreadPools.dispatcher()) {
            // When offline, the job returns null before building or recording the URL.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                null
            } else {
                // For example, with `apiHost` "h" and `port` "p" this gives
                // "h/api/p/block/get_list".
                val uri = "${mRequestCtx.apiHost}/api/${mRequestCtx.port}/block/get_list"
                requestedUrls.add(uri)
                val parameters = ParamsBuilder(uri)
                parameters.add("last_id", lastId)
                parameters.add("count", count)
                try {
                    val responseBody = mNetworkClient.get(parameters.build())
                    val baseResp = GsonProvider.getDefaultGson().fromJson(responseBody, BaseResp::class.java)
                    // This check runs before `isSuccess`, but both throws land in the catch below,
                    // so either way the caller only gets null.
                    if (baseResp.permissionStatus == 403) {
                        throw ForbiddenException(baseResp.permissionStatus)
                    }
                    if (!baseResp.isSuccess) {

                        // Parses the whole body into a Gson tree so the exception carries the
                        // server's JSON.
                        val responseJson = responseBody.let { JsonParser().parse(it) }

                        throw ServerRespException(
                            baseResp.errorCode,
                            json = responseJson
                        )
                    }

                    // The body is parsed a second time with org.json to pull out `data`. `get`
                    // throws if the key is absent, which also ends as null.
                    val json = JSONObject(responseBody)
                    val data = json.get("data")
                    GsonProvider.getDefaultGson().fromJson(data.toString(), BlockUserList::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Posts `{"user_id": uid}` taken from the given `BlockUser`, and resolves to the parsed
     * `BlockResponse` or null.
     */
    fun doCancelBlock(mContext: Context, user: BlockUser): Deferred<BlockResponse?> =
        GlobalScope.async(ThreadPools.dispatcher()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                null
            } else {
                val uri = "${mRequestCtx.apiHost}/api/${mRequestCtx.port}/block/cancel"
                requestedUrls.add(uri)
                val parameters = ParamsBuilder(uri)

                val requestBody = JSONObject().put("user_id", user.uid)
                try {
                    // The cast is inside the try, so a client that is not an `AbsNetworkClient`
                    // yields null rather than crashing the job.
                    val responseBody =
                        (mNetworkClient as AbsNetworkClient).post(parameters.build(), requestBody.toString(), null)
                    val baseResp = GsonProvider.getDefaultGson().fromJson(responseBody, BaseResp::class.java)
                    if (baseResp.permissionStatus == 403) {
                        throw ForbiddenException(baseResp.permissionStatus)
                    }
                    if (!baseResp.isSuccess) {

                        val responseJson = responseBody.let { JsonParser().parse(it) }

                        throw ServerRespException(
                            baseResp.errorCode,
                            json = responseJson
                        )
                    }

                    val json = JSONObject(responseBody)
                    val data = json.get("data")
                    GsonProvider.getDefaultGson().fromJson(data.toString(), BlockResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Same flow as `doCancelBlock`, but takes a raw uid and posts to the `block/block` endpoint.
     */
    fun blockUser(mContext: Context, uid: Long): Deferred<BlockResponse?> =
        GlobalScope.async(ThreadPools.dispatcher()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                null
            } else {
                val uri = "${mRequestCtx.apiHost}/api/${mRequestCtx.port}/block/block"
                requestedUrls.add(uri)
                val parameters = ParamsBuilder(uri)

                val requestBody = JSONObject().put("user_id", uid)
                try {
                    val responseBody =
                        (mNetworkClient as AbsNetworkClient).post(parameters.build(), requestBody.toString(), null)
                    val baseResp = GsonProvider.getDefaultGson().fromJson(responseBody, BaseResp::class.java)
                    if (baseResp.permissionStatus == 403) {
                        throw ForbiddenException(baseResp.permissionStatus)
                    }
                    if (!baseResp.isSuccess) {

                        val responseJson = responseBody.let { JsonParser().parse(it) }

                        throw ServerRespException(
                            baseResp.errorCode,
                            json = responseJson
                        )
                    }

                    val json = JSONObject(responseBody)
                    val data = json.get("data")
                    // Maps only the `data` object to `BlockResponse`; the envelope fields were
                    // already checked above.
                    GsonProvider.getDefaultGson().fromJson(data.toString(), BlockResponse::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
}
