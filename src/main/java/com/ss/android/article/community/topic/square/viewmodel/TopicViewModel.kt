/*
 * Holds topic screen data in LiveData that outlives configuration changes. Each load call asks
 * FetchTopicRepository for data and posts what comes back into the matching LiveData, which
 * observers read through the getters. The status flag is ignored, so a failed list fetch still
 * posts its list.
 */
package com.ss.android.article.community.topic.square.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ss.android.article.community.topic.square.repository.FetchTopicRepository
import com.ss.android.buzz.BuzzTopic

class TopicViewModel(application: Application) : AndroidViewModel(application) {
    private val latestTopics = MutableLiveData<List<BuzzTopic>>()
    private val allTopics = MutableLiveData<List<BuzzTopic>>()
    private val topic = MutableLiveData<BuzzTopic>()

    /**
     * Returns the mutable LiveData itself, so callers can observe it and also write to it
     * directly.
     */
    fun getLatestTopics() = latestTopics

    fun getAllTopics() = allTopics

    fun getTopic() = topic

    /**
     * postValue can be called from any thread; if several values are posted before the main thread
     * runs, only the last one reaches observers.
     */
    fun setLatestTopics(topics: List<BuzzTopic>) {
        latestTopics.postValue(topics)
    }

    fun setAllTopics(topics: List<BuzzTopic>) {
        allTopics.postValue(topics)
    }

    private fun setTopic(mTopic: BuzzTopic) {
        topic.postValue(mTopic)
    }

    fun loadLatestTopics(context: Context) {
        FetchTopicRepository.fetchLatestTopics(context, object : TopicListCallback<List<BuzzTopic>> {
            override fun onResult(status: Boolean, data: List<BuzzTopic>) {
                setLatestTopics(data)
            }
        })
    }

    fun loadAllTopics(context: Context) {
        FetchTopicRepository.fetchAllTopicLists(context, object : TopicListCallback<List<BuzzTopic>> {
            override fun onResult(status: Boolean, data: List<BuzzTopic>) {
                setAllTopics(data)
            }
        })
    }

    fun loadTopic(context: Context, topicId: Long) {
        FetchTopicRepository.fetchTopic(context, object : TopicListCallback<BuzzTopic> {
            override fun onResult(status: Boolean, data: BuzzTopic) {
                setTopic(data)
            }
        }, topicId)
    }
}
