/*
 * TopicPickerAdapter callbacks; onLoadMore and onRetry receive the current topic count as
 * position.
 */
package com.ss.android.article.ugc.topic

import com.ss.android.buzz.BuzzTopic

interface TopicPickerListener {
  fun onTopicClick(adapter: TopicPickerAdapter, topic: BuzzTopic)
  fun onLoadMore(adapter: TopicPickerAdapter, position: Int)
  fun onRetry(adapter: TopicPickerAdapter, position: Int)
}
