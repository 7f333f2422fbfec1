/*
 * Runs the network side of profile editing as coroutines on the ThreadPools.io pool:
 * uploadProfileImage sends an image file and returns its parsed upload result, and updateUserInfo
 * posts the AccountInfo JSON and parses the reply. Both return a Deferred that completes with null
 * instead of throwing when the network is down or any step fails. The presenter awaits them in
 * order, with the upload first.
 */
package com.ss.android.application.social.account.profile.presenter

import android.content.Context
import android.text.TextUtils
import com.bytedance.common.utility.NetworkUtils
import com.google.gson.JsonParser
import com.ss.android.application.social.account.network.api.AccountApi
import com.ss.android.application.social.account.network.api.AccountUrls
import com.ss.android.application.social.account.profile.model.AccountInfo
import com.ss.android.application.social.account.profile.model.ImageUploadResult
import com.ss.android.application.social.account.profile.model.ServerResponse
import com.ss.android.application.social.account.profile.model.toJson
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.File

object AccountModifyManager {
  fun uploadProfileImage(url: String?, context: Context): Deferred<ImageUploadResult?> = GlobalScope.async(ThreadPools.io()) {
    if (!NetworkUtils.isNetworkAvailable(context)) return@async null
    // A null or empty url skips the upload and yields null.
    if (!TextUtils.isEmpty(url)) {
      try {
        val result = AccountApi.getInstance().uploadFile(AccountUrls.getInstance().imageUploadUrl, "image", "image/*", File(url))
        val resp = GsonProvider.getDefaultGson().fromJson(result, BaseResp::class.java)
        // A 403 permission status and a non-success response both throw inside the try, so the
        // catch below turns them into null as well.
        if (resp.permissionStatus == 403) {
          throw ForbiddenException(resp.permissionStatus)
        }
        if (!resp.isSuccess) {
          throw ServerRespException(resp.errorCode, null, JsonParser().parse(result))
        }
        // Only the "data" member of the reply is mapped to ImageUploadResult.
        val data = JSONObject(result).get("data")
        return@async GsonProvider.getDefaultGson().fromJson(data.toString(), ImageUploadResult::class.java)
      } catch (e: Exception) {
        // any failure yields null
      }
    }
    return@async null
  }

  fun updateUserInfo(info: AccountInfo, context: Context): Deferred<ServerResponse?> = GlobalScope.async(ThreadPools.io()) {
    if (!NetworkUtils.isNetworkAvailable(context)) return@async null
    try {
      // The whole reply body is parsed as ServerResponse, so success is judged from its top-level
      // "message" field.
      val result = AccountApi.getInstance().postJson(info.requestUrl, info.toJson())
      return@async GsonProvider.getDefaultGson().fromJson(result, ServerResponse::class.java)
    } catch (e: Exception) {
      // any failure yields null
    }
    return@async null
  }
}
