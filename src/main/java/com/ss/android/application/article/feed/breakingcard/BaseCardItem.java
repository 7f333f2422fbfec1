/*
 * Builds one feed card from a subclass's layout. The constructor inflates the layout, wraps it in
 * a CardViewHolder that points back to the item, and then calls bindView once. Later data arrives
 * through bindArticle, and callers reach the view through getViewHolder or getItemView. The holder
 * passes recycler callbacks to the item only when the item implements the matching interface, so a
 * subclass opts in by implementing it. A card counts as available only when it supplies an
 * impression controller.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseCardItem {

    protected Context context;
    protected FeedItemActionListener feedHost;
    public ArticleListAdapter adapter;
    private CardViewHolder viewHolder;
    protected View itemView;

    /**
     * getLayoutId and bindView run inside this constructor, before the subclass constructor body
     * and its field initializers. A subclass field given an initializer would therefore overwrite
     * whatever bindView stored in it.
     */
    public BaseCardItem(ViewGroup viewGroup, Context context, ArticleListAdapter adapter, FeedItemActionListener feedHost, EventParams params) {
        this.context = context;
        this.feedHost = feedHost;
        this.adapter = adapter;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only a positive id is inflated. Passing viewGroup with attachToRoot false gives the view
        // layout params without adding it to viewGroup.
        if (getLayoutId() > 0) {
            itemView = inflater.inflate(getLayoutId(), viewGroup, false);
        }
        // The holder keeps a back-reference, so code holding only the ViewHolder can reach the
        // card through getItem.
        viewHolder = new CardViewHolder(itemView, this);
        bindView(itemView, params);
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View rootView, EventParams params);

    public abstract void bindArticle(CellRef data, int adPosition, AtomicBoolean needRefresh);

    /**
     * Returns null by default, which makes isAvailable false unless a subclass returns a
     * controller.
     */
    public ImpressionHelper getController() {
        return null;
    }

    /**
     * params is ignored here. Availability means only that getController is non-null.
     */
    public boolean isAvailable(EventParams params) {
        return getController() != null;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Implements both recycler interfaces for every card, so any holder can receive the calls. The
     * item's own interfaces decide whether anything happens.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements RecyclerItemListener, RecyclerItemLifecycle {

        private BaseCardItem item;

        public CardViewHolder(View itemView, BaseCardItem item) {
            super(itemView);
            this.item = item;
        }

        public BaseCardItem getItem() {
            return item;
        }

        /**
         * Pause, resume and sight are forwarded only to items that implement RecyclerItemLifecycle.
         * Release is forwarded only to items that implement RecyclerItemListener.
         */
        @Override
        public void onItemPause() {
            if (item instanceof RecyclerItemLifecycle) {
                ((RecyclerItemLifecycle) item).onItemPause();
            }
        }

        @Override
        public void onItemResume() {
            if (item instanceof RecyclerItemLifecycle) {
                ((RecyclerItemLifecycle) item).onItemResume();
            }
        }

        @Override
        public void onVisible() {
            if (item instanceof RecyclerItemLifecycle) {
                ((RecyclerItemLifecycle) item).onVisible();
            }
        }

        @Override
        public void onItemRelease() {
            if (item instanceof RecyclerItemListener) {
                ((RecyclerItemListener) item).onItemRelease();
            }
        }

    }

    public View getExtraView() {
        return null;
    }

    /** Whether the card can be pinned (its extra view kept in place). */
    public boolean isPinEnabled() {
        return false;
    }

    /** Whether the card's impressions are tracked by its controller. */
    public boolean isTrackable() {
        return true;
    }

}
