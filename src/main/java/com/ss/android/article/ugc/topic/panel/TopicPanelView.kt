/*
 * Operations a topic panel's logic can run on its view: show the selection, refresh, dismiss and
 * show errors. It also exposes a coroutine context, a container id and an optional fragment.
 */
package com.ss.android.article.ugc.topic.panel

import androidx.fragment.app.Fragment
import com.ss.android.buzz.BuzzTopic
import kotlin.coroutines.CoroutineContext

interface TopicPanelView {
    val coroutineContext: CoroutineContext
    val containerId: Int
    val fragment: Fragment?
    fun showSelection(selectedTopics: Array<BuzzTopic>, allTopics: Array<BuzzTopic>, hasMore: Boolean)
    fun refresh()
    fun dismissPanel()
    fun showError(e: Exception)
}
