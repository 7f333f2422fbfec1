/*
 * Display contract the presenter drives: results, loading, no-more, error and clear states, plus
 * the coroutine context its searches run in.
 */
package com.ss.android.article.ugc.topic.search

import com.ss.android.buzz.BuzzTopic

import kotlin.coroutines.CoroutineContext

interface UgcTopicSearchView {
    fun showTopics(keyword: String, selectedTopics: Array<BuzzTopic>, topics: Array<BuzzTopic>, hasMore: Boolean)
    fun showNoMore()
    fun showLoading()
    fun showError(error: Exception)
    fun clearResults()
    val coroutineContext: CoroutineContext
}
