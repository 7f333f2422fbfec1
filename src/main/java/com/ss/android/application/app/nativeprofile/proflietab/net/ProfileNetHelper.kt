/*
 * Loads a profile model over HTTP and hands it to a callback. fetchProfile starts a coroutine on
 * the main dispatcher, tied to the activity scope of the given context, and awaits fetch. It then
 * calls onSuccess with the model, or onFailure when fetch returns null. fetch builds the request,
 * runs it in an async block, parses the JSON body into an ApiResponse wrapper and returns its data
 * field.
 */
package com.ss.android.application.app.nativeprofile.proflietab.net

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AccountManager2
import com.ss.android.application.app.core.ApiUrls
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.framework.retrofit.HttpClient
import com.ss.android.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.base.asActivityScope
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamsBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ProfileNetHelper {
    companion object {
        fun fetchProfile(context: Context, userId: Long, mediaId: Long,
                         callBack: ProfileCallback<ProfileInfoModel>) {
            GlobalScope.launch(context.asActivityScope() + Dispatchers.Main) {
                val model = fetch(userId, mediaId)
                if (model != null) {
                    callBack.onSuccess(model)
                } else {
                    callBack.onFailure()
                }
            }
        }

        suspend fun fetch(userId: Long, mediaId: Long): ProfileInfoModel? {
            return GlobalScope.async {
                var response: ApiResponse<ProfileInfoModel>? = null
                val builder = ParamsBuilder().apply {
                    setUrl(ApiUrls.PROFILE_INFO)
                    // user_id holds userId only when it is positive and is not the signed-in
                    // user's id. Otherwise a positive mediaId is sent under the same key. With
                    // neither, no user_id is added. Example: userId 0 and mediaId 42 sends
                    // user_id=42.
                    if (userId > 0 && userId != AccountManager2.getInstance().userId) {
                        put("user_id", userId)
                    } else if (mediaId > 0) {
                        put("user_id", mediaId)
                    }
                }
                // Any exception from the request or the parsing leaves response null, so fetch
                // returns null.
                try {
                    val responseBody = HttpClient.getInstance().get(builder.build())
                    val type = object : TypeToken<ApiResponse<ProfileInfoModel>>() {}.type
                    response = GsonProvider.getInstance().fromJson<ApiResponse<ProfileInfoModel>>(responseBody, type)
                } catch (e: Exception) {
                }

                return@async response?.data
            }.await()
        }
    }
}
