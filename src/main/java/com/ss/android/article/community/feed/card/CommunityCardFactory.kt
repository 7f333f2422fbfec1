/*
 * Builds community feed holders by view type. createListView looks the type up in cardClassByType
 * and createArticleView in topicCardClassByType, and each then creates the class through
 * reflection. An unknown type or a failed construction returns null, so callers must handle a
 * missing holder. List holders also get the delete stub in batch mode and the adapter's current
 * index.
 */
package com.ss.android.article.community.feed.card

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedItemHolder
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.community.service.FeedViewFactory
import com.ss.android.article.community.feed.card.imagecard.ImageCard
import com.ss.android.article.community.feed.card.topicrecommend.TopicRecommendCard
import com.ss.android.article.community.feed.card.topicrecommend.viewholder.TopicFeedCardHolder
import com.ss.android.article.community.feed.card.videocard.CommunityVideoCard
import com.ss.android.article.community.feed.card.videocard.CommunityVideoCard2
import com.ss.android.framework.statistic.params.EventParams

class CommunityCardFactory : FeedViewFactory {

    /**
     * Two video view types share CommunityVideoCard. Each class here needs a constructor that
     * takes exactly (ViewGroup, ArticleListAdapter, Context, FeedItemActionListener, Int).
     */
    private val cardClassByType: Map<Int, Class<out FeedItemHolder>> = mapOf(
        ArticleListAdapter.VIEW_TYPE_COMMUNITY_VIDEO to CommunityVideoCard::class.java,
        ArticleListAdapter.VIEW_TYPE_COMMUNITY_VIDEO_ALT to CommunityVideoCard::class.java,
        ArticleListAdapter.VIEW_TYPE_COMMUNITY_VIDEO_CARD to CommunityVideoCard2::class.java,
        ArticleListAdapter.VIEW_TYPE_COMMUNITY_IMAGE to ImageCard::class.java)


    override fun createListView(viewType: Int, parent: ViewGroup, listAdapter: ArticleListAdapter,
                                context: Context, listContext: FeedItemActionListener, index: Int): FeedItemHolder? {
        val holder = cardClassByType[viewType]?.let {
            try {
                // Int::class.java is the primitive int class, so the constructor's last parameter
                // must be a non-null Int; index is passed in that position.
                it.getDeclaredConstructor(
                    ViewGroup::class.java, ArticleListAdapter::class.java,
                    Context::class.java, FeedItemActionListener::class.java, Int::class.java)
                    .newInstance(parent, listAdapter, context, listContext, index)
            } catch (e: Exception) {
                // Any exception from the lookup or the construction, including one thrown inside
                // the card's own constructor and wrapped by reflection, is printed and turned into
                // null.
                e.printStackTrace()
                null
            }
        }
        // The delete stub is inflated only for a holder that was created, and only while the
        // adapter is in batch mode.
        if (listAdapter.isBatchMode() && holder != null) {
            holder.inflateDeleteStub()
        }

        // Syncs the new holder with the adapter's current index, which can differ from the index
        // passed to the constructor.
        holder?.onIndexChanged(listAdapter.currentIndex)
        return holder

    }
    /**
     * The constructor order expected here is different: (ViewGroup, Context, ArticleListAdapter,
     * FeedItemActionListener, EventParams).
     */
    private val topicCardClassByType: Map<Int, Class<out BaseCardItem>> = mapOf(
            ArticleListAdapter.VIEW_TYPE_TOPIC_FEED to TopicFeedCardHolder::class.java,
            ArticleListAdapter.VIEW_TYPE_TOPIC_RECOMMEND to TopicRecommendCard::class.java
    )
    override fun createArticleView(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: FeedItemActionListener, helper: EventParams): BaseCardItem? {
        return topicCardClassByType[viewType]?.let {
            try {
                it.getDeclaredConstructor(
                        ViewGroup::class.java, Context::class.java, ArticleListAdapter::class.java,
                        FeedItemActionListener::class.java, EventParams::class.java)
                        .newInstance(parent, context, listAdapter, listContext, helper)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
