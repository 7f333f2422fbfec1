/*
 * Receives a fetch outcome as a success flag and its data.
 */
package com.ss.android.article.community.topic.square.viewmodel

interface TopicListCallback<T> {
    fun onResult(status: Boolean, data: T)
}
