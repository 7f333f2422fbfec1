/*
 * Events a topic panel reports: attachment with its view and model, cancel and done, topic clicks,
 * and changes to a category's selection.
 */
package com.ss.android.article.ugc.topic.panel

import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory

interface TopicPanelCallback {
    fun onAttach(view: TopicPanelView, model: UgcTopicModel)
    fun onCancel()
    fun onDone()
    fun onTopicClicked(topic: BuzzTopic)
    fun onCategoryTopicsChanged(category: TopicCategory, selectedTopics: Array<BuzzTopic>)
}
