/*
 * Renders a discovery card in the feed by handing its views and data to a DiscoveryPanel, which is
 * created on the first bindView and reused after that. bindArticle sets the top divider from the
 * cell's position and the cell before it, parses extra data when flagged, and then binds the
 * panel. Visibility, recycle and availability callbacks all go to the same panel, which also
 * serves as the impression controller.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class DiscoveryCell extends BaseCardItem implements RecyclerItemListener, RecyclerItemLifecycle {

    /**
     * Null until bindView runs, so the divider and lifecycle methods check it before use.
     */
    private DiscoveryPanel panel;

    public DiscoveryCell(ViewGroup parent,
                         Context context,
                         ArticleListAdapter adapter,
                         FeedItemActionListener feedHost,
                         EventParams helper) {
        super(parent, context, adapter, feedHost, helper);
    }

    @Override
    protected int getLayoutId() {
        return FeedLayoutIds.articleDiscoveryCardLayout();
    }

    @Override
    protected void bindView(View view, EventParams eventParams) {
        // Created only once, so rebinding this holder keeps a single panel along with its refresh
        // state.
        if (panel == null) {
            panel = new DiscoveryPanel(context, feedHost);
        }
        panel.bindView(view, eventParams);
    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean canRefresh) {
        // The top divider is hidden for the first cell and for a discovery card following another one
        if (position != 0 && article.cellType == 21 && adapter.getItem(position - 1) instanceof CellRef && ((CellRef) adapter.getItem(position - 1)).cellType == 21) {
            showPanel();
        } else if (position == 0 && article.cellType == 21) {
            showPanel();
        } else {
            hidePanel();
        }

        // Parsing runs before panel.bind so that the panel reads the parsed cell. The bind call
        // relies on bindView having already created the panel.
        if (article.needsParse) {
            article.parseExtraData();
        }

        panel.bind(article);
    }

    @Override
    public boolean isAvailable(EventParams eventParams) {
        // A stay report is sent only when the base check finds the card available, and the base
        // result is returned unchanged.
        boolean avilable = super.isAvailable(eventParams);
        if (avilable) {
            panel.reportStay(eventParams);
        }
        return avilable;
    }

    @Override
    public ImpressionHelper getController() {
        return panel;
    }

    /**
     * Makes the panel's top divider visible. bindArticle uses this for every card that is neither
     * at position 0 nor directly after another type-21 CellRef.
     */
    public void hidePanel() {
        if (panel != null) {
            panel.showDivider();
        }
    }

    /**
     * Hides the panel's top divider. This is the case for a type-21 card at position 0, or one
     * that directly follows another type-21 CellRef.
     */
    public void showPanel() {
        if (panel != null) {
            panel.hideDivider();
        }
    }

    @Override
    public void onVisible() {
        if (panel != null) {
            panel.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        if (panel != null) {
            panel.onInvisible();
        }
    }

    @Override
    public void onRecycle() {
        if (panel != null) {
            panel.onRecycle();
        }
    }
}
