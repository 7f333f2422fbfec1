/*
 * Hosts a single topic's article list and loads the topic for it. On create, ARouter first injects
 * the topic and id from the intent, and any gaps are filled from the intent extras or saved state.
 * The activity then asks the activity-scoped TopicViewModel to load the topic and adds the list
 * fragment. That fragment reads the same view model, so the two share one loaded topic. Back
 * presses go to the fragment before the activity, and a one-shot keep-alive flag decides whether
 * pausing stops video.
 */
package com.ss.android.article.community.topic

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.mainpage.RootContainerProvider
import com.ss.android.application.app.mainpage.VideoEventReporter
import com.ss.android.application.article.video.VideoCenter
import com.ss.android.article.community.topic.square.viewmodel.TopicViewModel
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.event.sendWithContext
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.event.EventHelper

class CommunityTopicArticleListActivity : AbsSlideBackActivity(), RootContainerProvider , VideoEventReporter{

    companion object

    /**
     * Set by setKeepAlive and cleared by the next onPause, so it spares only one pause.
     */
    private var keepAliveOnce: Boolean = false
    private var viewModel: TopicViewModel? = null

    @JvmField
    var topic: BuzzTopic? = null

    @JvmField
    var topicId: Long = 0L

    override fun getRootContainer(): ViewGroup? {
        return contentView as? ViewGroup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything reads topic or topicId, so values from the router's
        // "topic" and "topic_id" extras take priority over the fallbacks in resolveTopicArguments.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the fragment's ViewModelProviders.of(activity) call returns
        // this same instance.
        viewModel = ViewModelProviders.of(this).get(TopicViewModel::class.java)
        resolveTopicArguments(intent.extras ?: Bundle(), savedInstanceState)
        fetchTopicData()
        // The lazy fragment is first touched here, after resolveTopicArguments, so its arguments
        // capture the final topic and topicId.
        showFragment()
        EventHelper.EnterTopicDetailPageEvent(eventParamHelper).sendWithContext(BaseApplication.getInstance())
    }

    private fun showFragment() {
        eventParamHelper.putString("topic_id", topicId.toString())
        supportFragmentManager.beginTransaction()
            .replace(com.ss.android.media.R.id.fragment_container, fragment)
            .commit()
    }

    private fun fetchTopicData() {
        viewModel?.loadTopic(context, topicId)
    }

    private fun resolveTopicArguments(de: Bundle, se: Bundle?) {
        //consume top intent
        if (topic == null) {
            // The intent extras are searched before the saved state, and the first bundle holding
            // a topic wins.
            topic = CommunityTopicNavigator.getTopicFromBundles(de, se)
        }
        //consume top intent id
        if (0L == topicId) {
            // An id of 0 means nothing was injected. The id then comes from the topic, or else
            // from an "arg_buzz_topic_id" entry, and stays 0 when neither exists.
            topicId = if (topic != null) {
                topic!!.id
            } else {
                val consumedObj: Any? = de?.get("arg_buzz_topic_id")
                    ?: se?.get("arg_buzz_topic_id")
                if (consumedObj != null) consumedObj as Long else topicId
            }
        }
    }

    private val fragment by lazy {
        CommunityTopicArticleListFragment().apply {
            arguments = Bundle().apply {
                // The "392" category matches the CategoryItem that the fragment sets in its own
                // onCreate.
                putString("category", "392")
                .apply { putString("category_parameter", topicId.toString()) }
                .apply { putString("category_config_mark", topicId.toString()) }
                .apply { putParcelable("buzz_topic_model", topic) }
            }
        }
    }

    override fun setKeepAlive(noBackAnim: Boolean) {
        keepAliveOnce = noBackAnim
    }

    fun isKeepAlive(): Boolean {
        return keepAliveOnce
    }

    override fun onPause() {
        super.onPause()
        // For example, setKeepAlive(true) followed by a pause leaves video playing and clears the
        // flag, so the next pause stops video.
        if (!isKeepAlive()) {
            VideoCenter.getInstance().stopVideo(this)
        } else {
            setKeepAlive(false)
        }
    }

    override fun onBackPressed() {
        // The fragment's UGC component or base list gets the back press first, then
        // handleBackPressed, and the activity closes only if neither consumes it.
        if (fragment.interceptBackPressed()) {
            return
        }
        if (fragment.handleBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun getContentLayoutId(): Int {
        return com.ss.android.article.pagenewark.R.layout.community_topic_article_list_activity
    }
}
