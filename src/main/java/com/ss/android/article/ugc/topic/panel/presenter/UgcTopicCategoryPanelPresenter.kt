/*
 * Runs a paged topic picker for one category. onAttach must supply the view and model, and
 * onCategoryTopicsChanged the category and starting selection, before any load or click, or the
 * lateinit fields throw. onCancel restarts the list from offset zero, while onDone appends the
 * next page. Both share the loading flag, so only one fetch runs at a time. onTopicClicked toggles
 * a topic by id and passes the selection to the view's fragment.
 */
package com.ss.android.article.ugc.topic.panel.presenter

import android.app.Activity
import android.content.Intent
import com.ss.android.article.ugc.topic.UgcTopicListResp
import com.ss.android.article.ugc.topic.UgcTopicModel
import com.ss.android.article.ugc.topic.panel.TopicPanelCallback
import com.ss.android.article.ugc.topic.panel.TopicPanelView
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.TopicCategory
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UgcTopicCategoryPanelPresenter: TopicPanelCallback {

    private lateinit var model: UgcTopicModel
    private lateinit var view: TopicPanelView
    private lateinit var category: TopicCategory
    private val selectedTopics: MutableList<BuzzTopic> = ArrayList()
    private val topics: MutableList<BuzzTopic> = ArrayList()
    // Guards against starting a second load while one is still running
    private val loading = AtomicBoolean(false)

    companion object {
    }

    override fun onAttach(view: TopicPanelView, model: UgcTopicModel) {
        this.view = view
        this.model = model
    }

    override fun onCategoryTopicsChanged(category: TopicCategory, selectedTopics: Array<BuzzTopic>) {
        this.category = category
        this.selectedTopics.clear()
        this.selectedTopics.addAll(selectedTopics)
    }

    override fun onCancel() {
        if (loading.compareAndSet(false, true)) {
            topics.clear()
            loadMoreTopics()
        }
    }

    private fun loadMoreTopics() {
        view.refresh()
        GlobalScope.launch(view.coroutineContext + Dispatchers.Main) {
            // The offset is the count already loaded, so after a first page of 20 topics the next
            // request starts at 20. onCancel clears the list first, so it asks for offset 0.
            val result: UgcTopicListResp = model.getTopicsForCategory(category.id, topics.size)
            if (result.isSuccess) {
                topics.addAll(result.topics)
                view.showSelection(selectedTopics.toTypedArray(), topics.toTypedArray(), result.hasMore)
            } else {
                view.showError(result.exception!!)
            }
            // Cleared after both the success and error branches, so the next onCancel or onDone
            // can start a load.
            loading.set(false)
        }
    }

    override fun onDone() {
        if (loading.compareAndSet(false, true)) {
            loadMoreTopics()
        }
    }

    override fun onTopicClicked(topic: BuzzTopic) {
        view.dismissPanel()
        val findFirst = selectedTopics.find {
            it.id == topic.id
        }

        // Clicking a selected topic removes every entry with its id, and any other click appends
        // it, so each click toggles membership.
        if (findFirst != null) {
            val filter = selectedTopics.filter {
                it.id != topic.id
            }

            selectedTopics.clear()
            selectedTopics.addAll(filter)
        } else {
            selectedTopics.add(topic)
        }

        // Hands the updated selection back to the hosting fragment
        val intent = Intent()
        intent.putExtra("selected_topics", selectedTopics.toTypedArray())
        view.fragment?.onActivityResult(view.containerId, Activity.RESULT_OK, intent)
    }
}
