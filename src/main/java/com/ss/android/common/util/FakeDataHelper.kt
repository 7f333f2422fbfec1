/*
 * Sends a debug request through FeedApi's addToDebug or deleteFromDebug, which adds or removes
 * group IDs for a category, and then toasts the outcome. The IDs are wrapped as DebugFakeData and
 * serialized with Gson. The call runs on a worker scheduler, the reply is parsed into ApiResponse,
 * and the success flag is delivered on the main thread.
 */
package com.ss.android.common.util

import android.widget.Toast
import com.ss.android.application.app.api.ApiResponse
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.network.threadpool.ThreadPoolUtils
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object FakeDataHelper {
    @JvmStatic
    fun sendFakeDataRequest(gidList: LongArray, category: String, add: Boolean) {
        val fakeData = DebugFakeData(FakeDataPayload(gidList, category))
        // For ids 1 and 2 in category c this yields
        // {"data":{"items":[{"group_id":1,"category":"c"},{"group_id":2,"category":"c"}]}}.
        val parmas = GsonProvider.getGson().toJson(fakeData)

        Observable.create(object : Observable.OnSubscribe<Boolean> {
            override fun call(subscriber: Subscriber<in Boolean>) {
                try {
                    val response: ApiResponse<Any>? = GsonProvider.getGson().fromJson<ApiResponse<Any>>(if (add) FeedApi.getInstance().addToDebug(parmas) else FeedApi.getInstance().deleteFromDebug(parmas), FakeDataResponseType().type)
                    // A null parse result counts as failure, so the toast reads Fail.
                    subscriber.onNext(response != null && response.isSuccess())
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                    subscriber.onCompleted()
                }

            }
        }).subscribeOn(ThreadPoolUtils.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Boolean>() {
            override fun onNext(result: Boolean?) {
                showResult(result)
            }

            // Errors show no toast; the stack trace is printed only when debug logging is on.
            override fun onError(e: Throwable) {
                if (Logger.isDebug()) {
                    e.printStackTrace()
                }
            }

            override fun onCompleted() {

            }

            private fun showResult(result: Boolean?) {
                ToastUtils.showText(if (result != null && result) "Success" else "Fail", Toast.LENGTH_SHORT)
            }
        })
    }
}
