package com.ss.android.article.ugc.topic

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ss.android.buzz.BuzzTopic
import com.ss.android.uilib.base.ActivityScopeProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Starts the topic picker activity and hands back the topics chosen there.
 */
object UgcTopicPicker {

    /**
     * Both await functions use this code, so a result listener only reacts to results carrying it.
     */
    private const val REQUEST_CODE_TOPIC = 30001

    interface TopicSelectListener {
        fun onTopicsSelected(topics: Array<BuzzTopic>)
    }

    interface ActivityResultListener {
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    }

    interface ActivityResultRegistry {
        fun addResultListener(listener: ActivityResultListener)
        fun removeResultListener(listener: ActivityResultListener)
    }

    fun selectTopic(
        act: Activity,
        actResultProvider: ActivityResultRegistry,
        selectedTopics: Array<BuzzTopic>?,
        listener: TopicSelectListener) {
        // The listener is called on the main thread.
        GlobalScope.launch(ActivityScopeProvider.getScope(act) + Dispatchers.Main) {
            val topics = awaitTopics(act, actResultProvider, selectedTopics)
            listener.onTopicsSelected(topics)
        }
    }

    /**
     * Resumes only on RESULT_OK for REQUEST_CODE_TOPIC. Any other result leaves it suspended and
     * the listener registered.
     */
    suspend fun awaitTopics(
        act: Activity,
        actResultProvider: ActivityResultRegistry,
        selectedTopics: Array<BuzzTopic>?
    ) = suspendCoroutine<Array<BuzzTopic>> { c ->
        UgcTopicPickActivity.launch(act, REQUEST_CODE_TOPIC, selectedTopics)
        actResultProvider.addResultListener(object: ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                // Returning false leaves unrelated or unsuccessful results to other listeners.
                if (REQUEST_CODE_TOPIC != requestCode || resultCode != Activity.RESULT_OK){
                    return false
                }
                // Unregistering before resuming stops a later matching result from resuming the
                // continuation a second time, which would throw.
                actResultProvider.removeResultListener(this)
                // No data or no extra gives an empty array. Each element is cast, so a
                // non-BuzzTopic parcelable throws ClassCastException.
                c.resume(data?.getParcelableArrayExtra("bundle_selected_topics")
                    ?.map { it as BuzzTopic }
                    ?.toTypedArray() ?: emptyArray())
                return true
            }
        })
    }

    /**
     * Same contract as awaitTopics, but the picker is started from a fragment.
     */
    suspend fun awaitFragmentTopics(
        fragment: Fragment,
        actResultProvider: ActivityResultRegistry,
        selectedTopics: Array<BuzzTopic>?
    ) = suspendCoroutine<Array<BuzzTopic>> { c ->
        UgcTopicPickActivity.launch(fragment, REQUEST_CODE_TOPIC, selectedTopics)
        actResultProvider.addResultListener(object: ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (REQUEST_CODE_TOPIC != requestCode || resultCode != Activity.RESULT_OK){
                    return false
                }
                actResultProvider.removeResultListener(this)
                c.resume(data?.getParcelableArrayExtra("bundle_selected_topics")
                    ?.map { it as BuzzTopic }
                    ?.toTypedArray() ?: emptyArray())
                return true
            }
        })
    }
}
