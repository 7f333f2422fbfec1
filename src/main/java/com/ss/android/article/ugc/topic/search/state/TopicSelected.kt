/*
 * Search state recording one topic and whether it is now selected.
 */
package com.ss.android.article.ugc.topic.search.state

import com.ss.android.buzz.BuzzTopic

class TopicSelected(val topic: BuzzTopic, val selected: Boolean) : SearchState()
