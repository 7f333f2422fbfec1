/*
 * Turns card clicks into actions. Topic tags and topic links in the title open a topic through the
 * feed handler with the stored extras, and body clicks become a click on the root view.
 */
package com.ss.android.article.community.feed.card.common.content

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.buzz.BuzzTopic
import com.ss.android.buzz.RichSpan

/**
 * Handles link, topic and content clicks coming from a community card.
 */
class CommunityCardLinkHandler(
    root: View,
    private val feedHandler: FeedItemActionListener?,
    private val extras: Bundle?
) : CommunityCardContentView.OnCardClickListener {

    private val rootView = root
    /**
     * Takes the first span whose link equals the url and uses its topic_id query value as the id.
     * The name is cut from the rich title: start 4 with length 6 gives characters 4 to 9. A
     * missing id or a span outside the title throws, and the catch drops the click.
     */
    override fun onLinkClick(data: Article, url: String) {
        try {
            val richTitle = data?.mRichTitle ?: return
            val richSpan = data?.mRichSpan ?: return
            val spanList = richSpan?.getItems() ?: return
            val span = spanList.firstOrNull { it.getLink() == url } ?: return
            val topicId = Uri.parse(span.getLink()).getQueryParameter("topic_id")?.toLong()!!
            val start = span.getStart()
            val end = span.getStart() + span.getLength()
            val topicName = richTitle.substring(start, end)
            openTopic(BuzzTopic(topicId, topicName))
        } catch (e: Exception) {
        }

    }

    override fun onTopicClick(data: Article, topic: BuzzTopic) {
        openTopic(topic)
    }

    override fun onContentClick(data: Article) {
        rootView.performClick()
    }

    private fun openTopic(topic: BuzzTopic) {
        feedHandler?.onTopicClick(topic, extras)
    }
}
