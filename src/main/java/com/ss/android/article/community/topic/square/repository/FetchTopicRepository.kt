/*
 * Loads topic data in coroutines and reports it through TopicListCallback. Each fetch launches in
 * GlobalScope with the coroutine context that ActivityScopeProvider gives for the context, plus
 * Dispatchers.Main, so callbacks run on the main thread. The two list fetches pass the topics on
 * for success and failure alike, and only the status flag tells the cases apart. The single-topic
 * fetch calls back only on success; on an error it shows a toast and reports the exception.
 */
package com.ss.android.article.community.topic.square.repository

import android.content.Context
import android.widget.Toast
import com.bytedance.common.utility.NetworkClient
import com.ss.android.application.community.topic.data.BuzzTopicModel
import com.ss.android.article.community.topic.square.viewmodel.TopicListCallback
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.config.CommonConstants
import com.ss.android.framework.statistic.ErrorLogger
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.JsonUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FetchTopicRepository {
    fun fetchLatestTopics(context: Context, callBack: TopicListCallback<List<BuzzTopic>>) {
        // Dispatchers.Main is added last, so it replaces any dispatcher already in the activity's
        // coroutine context.
        GlobalScope.launch(ActivityScopeProvider.getCoroutineContext(context) + Dispatchers.Main) {
            val result = UgcTopicModel.getLatestTopics()
            if (result.isSuccess) {
                callBack.onResult(true, result.topics.toList())
            } else {
                callBack.onResult(false, result.topics.toList())
            }
        }
    }

    fun fetchAllTopicLists(context: Context, callBack: TopicListCallback<List<BuzzTopic>>) {
        GlobalScope.launch(ActivityScopeProvider.getCoroutineContext(context) + Dispatchers.Main) {
            val result = UgcTopicModel.getTopics(0)
            if (result.isSuccess) {
                callBack.onResult(true, result.topics.toList())
            } else {
                callBack.onResult(false, result.topics.toList())
            }
        }
    }

    fun fetchTopic(context: Context, callBack: TopicListCallback<BuzzTopic>, topicId: Long) {
        // UNDISPATCHED starts the body at once on the caller's thread, up to the first suspension
        // at await; after that the coroutine resumes on Main.
        GlobalScope.launch(ActivityScopeProvider.getCoroutineContext(context) + Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            try {
                val topic = BuzzTopicModel(
                    ApiConfig(CommonConstants.API_URL_PREFIX_I, 741, null, null, null, null),
                    NetworkClient.getDefault()
                ).getTopicAsync(topicId, true).await()
                callBack.onResult(true, topic)
            } catch (e: Exception) {
                // On any exception the callback is never called, so the caller's value stays
                // unchanged, and the user sees the derived message as a short toast.
                ToastUtils.showText(JsonUtils.getErrorMessage(e), Toast.LENGTH_SHORT)
                ErrorLogger.report(e)
            }
        }
    }
}
