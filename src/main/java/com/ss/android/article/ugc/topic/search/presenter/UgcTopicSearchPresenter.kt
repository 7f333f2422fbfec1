/*
 * Runs a keyword-driven, paged topic search, tracks the user's topic selection, and pushes each
 * state to an attached UgcTopicSearchView. attach must run before search, onLoadMore or reset,
 * since those use the lateinit view and model. search fetches the first page and onLoadMore
 * appends later ones, both on the main dispatcher, and both drop results whose keyword is no
 * longer current.
 */
package com.ss.android.article.ugc.topic.search.presenter

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.search.UgcTopicSearchView
import com.ss.android.buzz.BuzzTopic

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UgcTopicSearchPresenter {

    private val selectedTopics = mutableListOf<BuzzTopic>()
    private val topics = mutableListOf<BuzzTopic>()

    private lateinit var view: UgcTopicSearchView
    private lateinit var model: UgcTopicModel
    /**
     * Set while a fetch is in flight; onLoadMore only proceeds if it can flip this from false to
     * true.
     */
    private val loading = AtomicBoolean(false)
    private var hasMore = false
    private var keyword: String = ""
    /**
     * Text of the last failed first-page search, kept so onLoadMore can retry it.
     */
    private var failedKeyword: String = ""

    fun attach(view: UgcTopicSearchView, model: UgcTopicModel) {
        this.view = view
        this.model = model
    }

    fun setSelectedTopics(topics: Array<BuzzTopic>?) {
        selectedTopics.clear()
        topics?.let {
            selectedTopics.addAll(it)
        }
    }

    /**
     * Repeating the current keyword does nothing, but a failure clears keyword, so the same text
     * can be searched again.
     */
    fun search(keyword: String) {
        if (keyword == this.keyword) {
            return
        }
        this.keyword = keyword
        failedKeyword = ""
        loading.set(true)
        GlobalScope.launch(view.coroutineContext + Dispatchers.Main) {
            // A newer keyword replaced this search; drop it
            if (keyword != this@UgcTopicSearchPresenter.keyword) {
                loading.set(false)
                return@launch
            }
            view.showLoading()
            val result = model.getTopics(this@UgcTopicSearchPresenter.keyword, 0)
            // getTopics may suspend, so the keyword is checked again; if a newer search replaced
            // it, that search owns the list.
            if (keyword != this@UgcTopicSearchPresenter.keyword) {
                loading.set(false)
                return@launch
            }
            topics.clear()
            if (result.isSuccess) {
                hasMore = result.hasMore
                topics.addAll(result.topics)
                publishResults()
            } else {
                // An empty keyword with failedKeyword set is what makes onLoadMore retry this
                // search.
                this@UgcTopicSearchPresenter.keyword = ""
                failedKeyword = keyword
                view.showError(result.exception!!)
            }
            loading.set(false)
        }
    }

    fun onLoadMore() {
        if (!loading.compareAndSet(false, true)) {
            return
        }
        // Captured so the coroutine can detect that a newer search replaced it while the page
        // loaded.
        val keyword = this.keyword
        // An empty keyword after a failed search runs that search again.
        if (keyword.isEmpty() && failedKeyword.isNotEmpty()) {
            loading.set(false)
            search(failedKeyword)
            return
        }
        if (keyword.isEmpty()) {
            topics.clear()
            hasMore = false
            publishResults()
            loading.set(false)
        } else {
            if (!hasMore) {
                view.showNoMore()
                loading.set(false)
            } else {
                view.showLoading()
                GlobalScope.launch(view.coroutineContext + Dispatchers.Main) {
                    // Next page starts after the topics already shown
                    val result = model.getTopics(keyword, topics.size)
                    if (keyword != this@UgcTopicSearchPresenter.keyword) {
                        loading.set(false)
                        return@launch
                    }
                    // On failure the list and hasMore stay as they were, so a later load-more
                    // requests the same offset again.
                    if (result.isSuccess) {
                        topics.addAll(result.topics)
                        hasMore = result.hasMore
                        publishResults()
                    } else {
                        view.showError(result.exception!!)
                    }
                    loading.set(false)
                }
            }
        }
    }

    /**
     * Also clears failedKeyword, so a following onLoadMore publishes an empty list instead of
     * retrying.
     */
    fun reset() {
        this.keyword = ""
        failedKeyword = ""
        topics.clear()
        hasMore = false
        view.clearResults()
        publishResults()
    }

    /**
     * Matching is by id. The whole selection goes back as RESULT_OK extras under selected_topics
     * and the activity finishes; with no activity, only the list changes.
     */
    fun toggleTopic(fragment: Fragment, topic: BuzzTopic) {
        // Remove the topic if it is already selected, otherwise add it
        val selected = if (selectedTopics.find { it.id == topic.id } != null) {
            selectedTopics.filter { it.id != topic.id }
        } else {
            null
        }

        if (null != selected) {
            selectedTopics.clear()
            selectedTopics.addAll(selected)
        } else {
            selectedTopics.add(topic)
        }

        fragment.activity?.apply {
            val data = Intent().apply {
                putExtra("selected_topics", selectedTopics.toTypedArray())
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Passes array copies, so the view never holds the presenter's mutable lists.
     */
    private fun publishResults() {
        view.showTopics(keyword, selectedTopics.toTypedArray(), topics.toTypedArray(), hasMore)
    }

}
