/*
 * Deletes an article. Local posts go to CardStateHelper.deleteUgcTask. Other articles send a
 * signed PublishRequest to FeedApi.deleteArticle in a background coroutine. The server reply is
 * parsed into DeleteResponse and posted as a sticky ItemInfo on the default EventBus, so
 * subscribers that register later still get the latest result.
 */
package com.ss.android.application.app.nativeprofile.helper

import android.text.TextUtils
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.application.article.myposts.b.PublishRequest
import com.ss.android.buzz.feed.data.CardStateHelper
import com.ss.android.buzz.model.ItemInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ProfilePostDeleteUtils {

    private class DeleteResponse constructor(val code: Int, val itemId: String, val tips: String) {
        companion object {
            /**
             * Reads code, item_id and tips from the "data" object. A missing code becomes -1 and
             * missing strings become empty. Invalid JSON or a missing data object returns null.
             */
            fun parse(response: String): DeleteResponse? {
                return try {
                    val jsonObject = JSONObject(response).getJSONObject("data")
                    val code = jsonObject.optInt("code", -1)
                    val itemId = jsonObject.optString("item_id")
                    val tip = jsonObject.optString("tips")
                    DeleteResponse(code, itemId, tip)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    companion object {
        fun deleteItem(article: Article?) {
            if (article == null) {
                return
            }
            if (article.isLocalPgc) {
                CardStateHelper.deleteUgcTask(article.mItemId)
            } else if (!article.isLocalPgc) {
                val request = PublishRequest()
                request.itemId = article.mItemId.toString()
                request.isRepost = article.mHasRepost
                doDeleteRequest(request)
            }
        }

        private fun doDeleteRequest(request: PublishRequest) {
            // GlobalScope ties the request to no lifecycle, so it keeps running after the caller
            // is gone.
            GlobalScope.launch(context = ThreadPools.getCoroutineContext()) {
                try {
                    val map = request.buildSignedParams()
                    val param = GsonProvider.getGson().toJson(map)
                    val response = FeedApi.getInstance().deleteArticle(param)
                    // An empty or unparsable response ends the coroutine without posting any
                    // event.
                    if (!TextUtils.isEmpty(response)) {
                        val delResponse = DeleteResponse.parse(response) ?: return@launch

                        // Code 0 gives a success ItemInfo. Any other code, including -1 from a
                        // missing field, gives a failure that carries the server tips.
                        val info = if (delResponse.code == 0)
                            ItemInfo(
                                false,
                                delResponse.itemId,
                                true
                            )
                        else
                            ItemInfo(
                                false,
                                delResponse.itemId,
                                false,
                                delResponse.tips
                            )
                        EventBus.getDefault().postSticky(info)
                    }
                } catch (e: Exception) {
                    // Signing, network or serialization errors are only printed, and no event is
                    // posted.
                    e.printStackTrace()
                }
            }
        }
    }
}
