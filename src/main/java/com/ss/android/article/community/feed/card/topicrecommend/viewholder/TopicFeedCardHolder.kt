/*
 * Feed item that hosts the topic recommend card and passes its bind and lifecycle calls to an
 * inner TopicCardViewHolder. bindView creates that holder once and finds its views. bindArticle
 * parses any pending extra data, then binds the cell.
 */
package com.ss.android.article.community.feed.card.topicrecommend.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.action.FeedItemActionListener
import com.ss.android.application.article.feed.breakingcard.BaseCardItem
import com.ss.android.article.pagenewark.R
import com.ss.android.framework.statistic.params.EventParams
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle
import com.ss.android.uilib.recyclerview.RecyclerItemListener
import java.util.concurrent.atomic.AtomicBoolean

class TopicFeedCardHolder(
    parent: ViewGroup,
    context: Context,
    listAdapter: ArticleListAdapter,
    listctx: FeedItemActionListener,
    helper: EventParams
) : BaseCardItem(parent, context, listAdapter, listctx, helper), RecyclerItemListener, RecyclerItemLifecycle {

    private var cardView: TopicCardViewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.feed_card_layout_community_topic_list
    }

    override fun bindView(view: View?, helper: EventParams?) {
        if (null == cardView) {
            // Created once per item, using feedHost.eventParamHelper rather than the helper
            // argument.
            cardView = TopicCardViewHolder(context, feedHost.eventParamHelper)
        }
        cardView?.bindView(view)
    }

    override fun bindArticle(article: CellRef?, position: Int, volumeBalanceEnable: AtomicBoolean?) {
        if (null != article) {
            // Parsing runs before bindModel, which reads the TopicRecommendModel extension from
            // the cell.
            if (article.needsParse) {
                article.parseExtraData()
            }
        }
        // A null article is still passed on; bindModel then shows only the explore-more row.
        cardView?.bindModel(article)
    }

    override fun onVisible() {
        cardView?.onVisible()
    }

    override fun onInvisible() {
        cardView?.onInvisible()
    }

    override fun onRecycle() {
        cardView?.onRecycle()
    }
}
