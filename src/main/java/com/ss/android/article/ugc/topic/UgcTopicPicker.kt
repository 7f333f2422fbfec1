/*
 * Opens the topic picker and suspends until its result arrives through an ActivityResultRegistry
 * the caller supplies, then yields the chosen topics. awaitTopics and awaitFragmentTopics launch
 * the picker from an activity or a fragment and register a one-shot listener that resumes with the
 * picked topics or with the prior selection. selectTopic runs awaitTopics in a main-thread
 * coroutine for callers that want a plain callback. The registry's host has to forward activity
 * results to its listeners, since nothing else resumes the coroutine.
 */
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

object UgcTopicPicker {

    /**
     * Both await functions launch the picker with this code, and their listeners ignore results
     * that carry any other code.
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
        // Dispatchers.Main is added to the context from ActivityScopeProvider.getScope(act), so
        // onTopicsSelected runs on the main thread once awaitTopics resumes.
        GlobalScope.launch(ActivityScopeProvider.getScope(act) + Dispatchers.Main) {
            val topics = awaitTopics(act, actResultProvider, selectedTopics)
            listener.onTopicsSelected(topics)
        }
    }

    /**
     * Resumes on any result for REQUEST_CODE_TOPIC and unregisters the listener: RESULT_OK gives the
     * picked topics, any other result (the user backed out) gives selectedTopics unchanged.
     */
    suspend fun awaitTopics(
        act: Activity,
        actResultProvider: ActivityResultRegistry,
        selectedTopics: Array<BuzzTopic>?
    ) = suspendCoroutine<Array<BuzzTopic>> { c ->
        UgcTopicPickActivity.launch(act, REQUEST_CODE_TOPIC, selectedTopics)
        // The listener unregisters itself on the first matching result, so a later result with the
        // same code does not reach it and resume the continuation a second time, which would throw
        // IllegalStateException.
        actResultProvider.addResultListener(object: ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                // Returning false leaves unrelated results to other listeners.
                if (REQUEST_CODE_TOPIC != requestCode){
                    return false
                }
                actResultProvider.removeResultListener(this)
                if (resultCode != Activity.RESULT_OK) {
                    c.resume(selectedTopics ?: emptyArray())
                    return true
                }
                // RESULT_OK with null data or no bundle_selected_topics extra gives an empty
                // array, not selectedTopics. An element that is not a BuzzTopic makes the cast
                // throw ClassCastException.
                c.resume(data?.getParcelableArrayExtra("bundle_selected_topics")
                    ?.map { it as BuzzTopic }
                    ?.toTypedArray() ?: emptyArray())
                return true
            }
        })
    }

    /**
     * Follows the same flow as awaitTopics but launches the picker from the fragment, with the
     * same request-code filtering, self-removal and fallback to selectedTopics or an empty array.
     */
    suspend fun awaitFragmentTopics(
        fragment: Fragment,
        actResultProvider: ActivityResultRegistry,
        selectedTopics: Array<BuzzTopic>?
    ) = suspendCoroutine<Array<BuzzTopic>> { c ->
        UgcTopicPickActivity.launch(fragment, REQUEST_CODE_TOPIC, selectedTopics)
        actResultProvider.addResultListener(object: ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (REQUEST_CODE_TOPIC != requestCode){
                    return false
                }
                actResultProvider.removeResultListener(this)
                if (resultCode != Activity.RESULT_OK) {
                    c.resume(selectedTopics ?: emptyArray())
                    return true
                }
                c.resume(data?.getParcelableArrayExtra("bundle_selected_topics")
                    ?.map { it as BuzzTopic }
                    ?.toTypedArray() ?: emptyArray())
                return true
            }
        })
    }
}
