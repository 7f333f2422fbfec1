/*
 * Hooks for building feed list item holders and article cards from a view type, each allowed to
 * return null. The nested no-op factory returns null from both, and ServiceLocator hands this
 * no-op out until a real factory is set.
 */
package com.ss.android.application.community.service

import android.content.Context
import android.view.ViewGroup
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.FeedItemHolder
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.framework.statistic.params.EventParams

interface FeedViewFactory{
    fun createListView(viewType:Int, parent:ViewGroup,listAdapter: ArticleListAdapter,context:Context, listctx:FeedItemActionListener,areaType:Int) : FeedItemHolder?
    fun createArticleView(viewType:Int, parent:ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: FeedItemActionListener, helper: EventParams) : BaseCardItem?
    class NoOpFeedViewFactory:FeedViewFactory{
        // Returns null for any view type, so no card is built.
        override fun createArticleView(viewType: Int, parent: ViewGroup, context: Context, listAdapter: ArticleListAdapter, listContext: FeedItemActionListener, helper: EventParams): BaseCardItem? {
            return null
        }

        // Returns null for any view type or area type, so no holder is built.
        override fun createListView(viewType: Int, parent: ViewGroup, listAdapter: ArticleListAdapter, context: Context, listctx: FeedItemActionListener, areaType: Int): FeedItemHolder? {
            return null
        }

    }
}
