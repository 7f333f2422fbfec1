/*
 * Receives delete clicks from SelectedTopicAdapter rows, with the topic and its current position.
 */
package com.ss.android.article.ugc.topic

import com.ss.android.buzz.BuzzTopic

interface SelectedTopicCallback {
  fun onDeleteClick(adapter: SelectedTopicAdapter, topic: BuzzTopic, position: Int)
}
