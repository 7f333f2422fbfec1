/*
 * Main-page tab that hosts the topic square. onCreateView inflates the root layout. onViewCreated
 * then passes that layout to TopicViewHelper, along with this fragment as host and the impression
 * adapter, so the holders built there call back here for clicks and impressions. A click logs an
 * event with its part and opens the topic's article list, and reset logs a page view.
 */
package com.ss.android.article.community.topic.square.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.article.common.impression.ImpressionGroup
import com.ss.android.application.app.mainpage.BaseMainPageFragment
import com.ss.android.article.community.topic.CommunityTopicNavigator
import com.ss.android.article.community.topic.square.util.TopicEventLogger
import com.ss.android.article.community.topic.square.util.TopicViewHelper
import com.ss.android.article.pagenewark.R
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.impression.ImpressionEventAdapter
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.ActivityLauncher
import org.json.JSONException
import org.json.JSONObject

class TopicSquareTabFragment : BaseMainPageFragment(), TopicSquareHost {
    private var rootView: View? = null
    private var topicViewHelper: TopicViewHelper? = null
    override val impressionManager = ImpressionEventAdapter()
    override fun getPageId() = 14
    /**
     * Returns the lazily built group, so every holder binds into the same group instance.
     */
    override val impressionGroup: ImpressionGroup
        get() = mImpressionGroup
    override val hostContext: Context?
        get() = context

    override fun refreshContent() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.bottom_tab_topic_square_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initViews() {
        // Requires onCreateView to have set rootView and the fragment to be attached, since both
        // context and rootView are forced non-null.
        rootView?.setBackgroundColor(context!!.resources.getColor(com.ss.android.media.R.color.feed_bg))
        topicViewHelper = TopicViewHelper(rootView!!, this, impressionManager)
    }

    // Created on first use and shared by all impressions of this page
    private val mImpressionGroup: ImpressionGroup by lazy {
        object : ImpressionGroup {
            override fun getGroupType() = 8

            override fun getGroupKey() = "392"

            /**
             * Reads view_tab from the page's event params, with an empty default, and puts it
             * lower-cased in the default locale; a JSONException yields null.
             */
            override fun getExtra(): JSONObject? {
                val ret = JSONObject()
                try {
                    val loadSource = mEventParamHelper.getStringOr("view_tab", "")
                    ret.put("view_tab", loadSource.lowercase(java.util.Locale.getDefault()))
                    return ret
                } catch (ignore: JSONException) {
                    ignore.printStackTrace()
                    return null
                }
            }
        }
    }

    override fun onTopicClick(topic: BuzzTopic?, impr_part: String) {
        // Copies the page's event params and adds impr_part, for example "topic_history" or
        // "topic_latest" from the holders, so both the click log and the article list launch carry
        // the source part.
        val param = EventParams(mEventParamHelper, TopicSquareTabFragment::class.java.name).apply {
            putString("impr_part", impr_part)
        }
        TopicEventLogger.logTopicClick(param, topic)
        // The topic must be non-null, and the host activity must be an ActivityLauncher.
        CommunityTopicNavigator.launchTopicArticleList(activity as ActivityLauncher, topic!!, param)
    }

    override fun reset() {
        TopicEventLogger.logTopicView(mEventParamHelper)
    }
}
