/*
 * Fills the topic square screen with two lists fed by a fragment-scoped TopicViewModel: a
 * two-column grid of all topics and a horizontal row of latest topics, which can also hold an
 * explore-more card. Each list observes its LiveData and shows or hides its title and list
 * together. As a lifecycle observer, the helper reloads the latest topics on every resume. On
 * pause it stops impression tracking and reports the collected impressions in one batch.
 */
package com.ss.android.article.community.topic.square.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.community.feed.card.topicrecommend.model.ExploreMoreModel
import com.ss.android.article.community.topic.square.binder.GridTopicBinder
import com.ss.android.article.community.topic.square.binder.TopicBinder
import com.ss.android.article.community.topic.square.binder.TopicDisplayType
import com.ss.android.article.community.topic.square.binder.TopicRecommendBinder
import com.ss.android.article.community.topic.square.view.TopicSquareHost
import com.ss.android.article.community.topic.square.viewmodel.TopicViewModel
import com.ss.android.article.pagenewark.ArticleApplication
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.impression.ImpressionReporter
import com.ss.android.framework.impression.ImpressionEventAdapter
import com.ss.android.utils.JsonUtils
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The fragment must implement TopicSquareHost, since every binder and the pause report cast it
 * to that. The view model is scoped to the fragment.
 */
class TopicViewHelper constructor(mRootView: View, val fragment: Fragment, private val impressionManager: ImpressionEventAdapter) : LifecycleObserver {

    private val allTopicsAdapter = MultiTypeAdapter()
    private val latestTopicsAdapter = MultiTypeAdapter()
    private val viewModel: TopicViewModel = ViewModelProviders.of(fragment).get(TopicViewModel::class.java)

    private val allTopicsList = mRootView.findViewById<RecyclerView>(R.id.all_topics_list)
    private val latestTopicsList = mRootView.findViewById<RecyclerView>(R.id.latest_topics_list)

    private val allTopicsTitle = mRootView.findViewById<View>(R.id.topic_square_all_topics_title)
    private val latestTopicsTitle = mRootView.findViewById<View>(R.id.topic_square_latest_topics_title)

    /**
     * Property initializers run before this block, so viewModel and the views already exist if
     * addObserver replays lifecycle events to this observer at once.
     */
    init {
        fragment.lifecycle.addObserver(this)
        bindAllTopics()
        bindLatestTopics()
    }

    private fun bindLatestTopics() {
        latestTopicsList.adapter = latestTopicsAdapter
        val layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
        // This adapter binds both BuzzTopic and ExploreMoreModel rows, and both binders get the
        // fragment as their host.
        latestTopicsAdapter.register(BuzzTopic::class.java, TopicBinder(TopicDisplayType.HORIZONTAL_HEARD_CARD, fragment as TopicSquareHost))
        latestTopicsAdapter.register(ExploreMoreModel::class.java, TopicRecommendBinder(TopicDisplayType.MORE, fragment as TopicSquareHost))
        latestTopicsList.layoutManager = layoutManager
        viewModel.loadLatestTopics(fragment.context!!)
        latestTopicsList.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                val pos = parent.getChildAdapterPosition(view)

                // Position 0 uses set, which resets all four sides. The last-item check below only
                // adds a right inset, so a single item gets 15dp on the left and 8dp on the right.
                // With 5 items, position 4 gets only the 8dp right inset.
                if(pos == 0) {
                    // 首
                    outRect.set(JsonUtils.dpToPx(15, fragment.context!!).toInt(), 0, 0, 0)
                }

                if(pos == latestTopicsAdapter.itemCount - 1) {
                    // 尾
                    outRect.right = JsonUtils.dpToPx(8, fragment.context!!).toInt()
                }
            }


        })
        viewModel.getLatestTopics().observe(fragment, object : Observer<List<BuzzTopic>> {
            override fun onChanged(topics: List<BuzzTopic>?) {
                // The !! makes a null LiveData value throw here instead of clearing the list.
                updateTopics(topics!!)
            }

            private fun updateTopics(topics: List<BuzzTopic>) {
                // An empty list hides the title and list but leaves the adapter's old items in
                // place. A later non-empty list makes both visible again and replaces all items.
                if ((topics.isEmpty())) {
                    latestTopicsTitle.visibility = View.GONE
                    latestTopicsList.visibility = View.GONE
                } else {
                    latestTopicsTitle.visibility = View.VISIBLE
                    latestTopicsList.visibility = View.VISIBLE
                    latestTopicsAdapter.items = topics
                    latestTopicsAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun updateLatestTopic() {
        // This runs on every resume, on top of the load started during binding, so returning to
        // the fragment fetches the latest topics again.
        viewModel.loadLatestTopics(fragment.context!!)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Tracking is paused first, then the collected impressions are packed and sent in one
        // batch with the host's event params. The application context keeps the report independent
        // of the fragment's own context.
        impressionManager.pauseImpressions()
        ImpressionReporter.reportBatch(ArticleApplication.getInstance2() as Context, impressionManager.packImpressions(), (fragment as TopicSquareHost).getEventParamHelper())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
    }

    private fun bindAllTopics() {
        allTopicsList.adapter = allTopicsAdapter
        // Only BuzzTopic has a binder in this grid adapter, unlike the latest list, which also
        // binds ExploreMoreModel.
        allTopicsList.layoutManager = GridLayoutManager(fragment.context, 2)
        allTopicsAdapter.register(BuzzTopic::class.java, GridTopicBinder(TopicDisplayType.GRID_CARD, fragment as TopicSquareHost))

        // The load starts before the observer is added. LiveData hands its current value to a new
        // observer once the fragment is at least started, so an early result is still shown.
        viewModel.loadAllTopics(fragment.context!!)
        viewModel.getAllTopics().observe(fragment, object : Observer<List<BuzzTopic>> {
            override fun onChanged(topics: List<BuzzTopic>?) {
                updateTopics(topics!!)
            }

            private fun updateTopics(topics: List<BuzzTopic>) {
                if ((topics.isEmpty())) {
                    allTopicsTitle.visibility = View.GONE
                    allTopicsList.visibility = View.GONE
                } else {
                    allTopicsTitle.visibility = View.VISIBLE
                    allTopicsList.visibility = View.VISIBLE
                    allTopicsAdapter.items = topics
                    allTopicsAdapter.notifyDataSetChanged()
                }
            }
        })
    }
}
