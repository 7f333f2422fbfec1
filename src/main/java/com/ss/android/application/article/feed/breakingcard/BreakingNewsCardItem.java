/*
 * Recycler-facing breaking-news card. It inflates its layout through BaseCardItem, creates a
 * BreakingNewsCardController in bindView, and passes bindArticle, pause, resume and release to it,
 * so the controller holds all card state. Returning that controller from getController makes the
 * card available once construction finishes.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

public class BreakingNewsCardItem extends BaseCardItem implements RecyclerItemListener,
        RecyclerItemLifecycle {

    private BreakingNewsCardController cardController;

    public BreakingNewsCardItem(ViewGroup viewGroup, Context context, ArticleListAdapter adapter, FeedItemActionListener feedHost, EventParams params) {
        super(viewGroup, context, adapter, feedHost, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_breaking_news_card;
    }

    @Override
    protected void bindView(View itemView, EventParams params) {
        // Runs inside the super constructor. cardController has no initializer, so the controller
        // created here survives this class's own construction.
        if (cardController == null) {
            cardController = new BreakingNewsCardController(context, feedHost);
        }
        cardController.bindViews(itemView);
    }

    @Override
    public void bindArticle(CellRef data, int adPosition, AtomicBoolean needRefresh) {
        if (cardController != null) {
            cardController.bindArticle(data);
        }
    }

    @Override
    public ImpressionHelper getController() {
        return cardController;
    }

    @Override
    public void onItemPause() {
        if (cardController != null) {
            cardController.pause();
        }
    }

    @Override
    public void onItemResume() {
        if (cardController != null) {
            cardController.resume();
        }
    }

    @Override
    public void onItemRelease() {
        if (cardController != null) {
            cardController.release();
        }
    }

    @Override
    public boolean isAvailable(EventParams params) {
        return super.isAvailable(params);
    }
}
