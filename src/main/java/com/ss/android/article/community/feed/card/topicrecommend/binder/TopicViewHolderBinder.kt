/*
 * Builds the topic and explore-more holders and decides which one each topic gets. It also owns
 * one TopicSquareActions callback that every holder it creates shares. Topic rows call
 * onTopicClick to log the click and open that topic's article list. The explore-more row calls
 * reset to log a view and open the topic tab.
 */
package com.ss.android.article.community.feed.card.topicrecommend.binder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.mainpage.init.InitChecker
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.ExploreMoreViewHolder
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.TopicItemViewHolder
import com.ss.android.article.community.topic.CommunityTopicNavigator
import com.ss.android.article.community.topic.square.util.TopicEventLogger
import com.ss.android.article.community.topic.square.util.isEmptyTopic
import com.ss.android.article.community.topic.square.view.TopicSquareActions
import com.ss.android.buzz.BuzzTopic
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.base.page.ActivityLauncher

class TopicViewHolderBinder (val context: Context, val eventParamHelper: EventParams) {

    companion object {
        const val TOPIC_VIEW_TYPE = 0
        const val EXPLORE_MORE_VIEW_TYPE = 1
    }


    /**
     * One instance is shared by all holders from this binder, so they all log with the same
     * eventParamHelper.
     */
    private val callBack = object : TopicSquareActions {
        override fun getEventParamHelper(): EventParams = this@TopicViewHolderBinder.eventParamHelper

        override fun reset() {
            TopicEventLogger.logTopicView(eventParamHelper)
            // Opens InitChecker.targetActivity with open_tab_name set to topic; NEW_TASK is added
            // when context is not an Activity, because Android needs it to start an activity from
            // such a context.
            val intent = Intent(context, InitChecker.targetActivity)
            intent.putExtra("open_tab_name", "topic")
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        override fun onTopicClick(topic: BuzzTopic?, impr_part: String) {
            // Each click gets its own EventParams child tagged with impr_part, so the shared
            // helper is not changed; context must implement ActivityLauncher and topic must not be
            // null, or the cast or !! throws.
            val params = EventParams(eventParamHelper, TopicViewHolderBinder::class.java.name)
            params.putString("impr_part", impr_part)
            TopicEventLogger.logTopicClick(params, topic)
            val activity = context as ActivityLauncher
            CommunityTopicNavigator.launchTopicArticleList(activity, topic!!, params)
        }
    }

    fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Any view type other than the two constants also gets an explore-more holder.
        return when(viewType) {
            TOPIC_VIEW_TYPE -> {
                TopicItemViewHolder(inflater, parent, callBack)
            }
            EXPLORE_MORE_VIEW_TYPE -> {
                ExploreMoreViewHolder(inflater, parent, callBack)
            }
            else -> ExploreMoreViewHolder(inflater, parent, callBack)
        }
    }

    /**
     * The row type depends only on whether isEmptyTopic sees the topic as empty.
     */
    fun getViewType(topic : BuzzTopic): Int {
        // The constants returned here are the ones createViewHolder switches on, so the two must
        // change together.
        return if (topic.isEmptyTopic()) {
            EXPLORE_MORE_VIEW_TYPE
        } else {
            TOPIC_VIEW_TYPE
        }
    }
}
