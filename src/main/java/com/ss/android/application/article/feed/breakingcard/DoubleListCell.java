/*
 * Places one of two panels into a feed cell and rebinds it only when a different CellRef arrives.
 * On each bind it first hides panel dividers based on whether the previous or next adapter cell
 * has type -1. The panel bound last receives visibility and recycle callbacks. Impression control,
 * the itemView tag and stay events stay tied to the video panel once it exists.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card.MultiItemViewHolder;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Feed cell that shows either a video panel (subStyle 1) or a scrolling multi-item panel (any
 * other subStyle). Each layout is inflated into itemView whenever its panel becomes active.
 */
public class DoubleListCell extends BaseCardItem implements RecyclerItemListener, RecyclerItemLifecycle {

    /**
     * The last bound cell, compared by reference so that the identical CellRef skips rebinding.
     */
    private CellRef article;
    private DualArticleCardHolder videoPanel;
    private MultiItemViewHolder scrollPanel;
    /**
     * Starts at -1, so the first bind whose subStyle differs from it inflates a panel.
     */
    private int style = -1;
    private LayoutInflater inflater;

    /**
     * Both point at the panel bound last, and that panel receives the visibility and recycle
     * callbacks.
     */
    private RecyclerItemLifecycle activeCell;
    private RecyclerItemListener activeListener;

    public DoubleListCell(ViewGroup parent,
                          Context context,
                          ArticleListAdapter adapter,
                          FeedItemActionListener feedHost,
                          EventParams helper) {
        super(parent, context, adapter, feedHost, helper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_double_list_container_layout;
    }

    @Override
    protected void bindView(View view, EventParams eventParams) {

    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean canRefresh) {
        // When the previous cell has type -1, both existing panels hide their top dividers.
        if (position != 0 && article.cellType == 11 && ((CellRef)adapter.getItem(position - 1)).cellType == -1) {
            pauseAll();
        }

        // With 10 items, this check runs only for positions up to 8.
        if (article.cellType == 11 && position < adapter.getCellCount() - 1 && ((CellRef)adapter.getItem(position + 1)).cellType == -1) {
            resumeAll();
        }
        // The divider checks above run on every bind; only the data binding is skipped for the
        // same CellRef.
        if (this.article == article) {
            return;
        }
        this.article = article;

        // A new subStyle re-inflates itemView, while the same subStyle keeps the current views.
        // For example, going from 1 to 2 drops the video views but keeps the videoPanel object.
        if (style != article.subStyle) {
            style = article.subStyle;
            ensurePanel(style);
        }

        if (style == 1) {
            activeCell = videoPanel;
            activeListener = videoPanel;
            videoPanel.bindData(article, position);
            // Only the video path tags itemView with the controller, which is the video panel.
            itemView.setTag(getController());
        } else {
            activeCell = scrollPanel;
            activeListener = scrollPanel;
            scrollPanel.bindData(article, position);
        }
    }

    @Override
    public boolean isAvailable(EventParams eventParams) {
        boolean avilable = super.isAvailable(eventParams);
        // Stay events go to the video panel whenever one has been created, even when the current
        // subStyle uses the scroll panel.
        if (avilable && videoPanel != null) {
            videoPanel.sendStayEvents(eventParams);
        }
        return avilable;
    }

    public void pauseAll() {
        if (videoPanel != null) {
            videoPanel.hideTopDividers();
        }

        if (scrollPanel != null) {
            scrollPanel.hideTopDivider();
        }
    }

    public void resumeAll() {
        if (videoPanel != null) {
            videoPanel.hideBottomDividers();
        }

        if (scrollPanel != null) {
            scrollPanel.hideBottomDivider();
        }
    }

    /**
     * Returns null until a subStyle-1 bind has created the video panel. After a switch to the
     * scroll layout, it still returns that video panel.
     */
    @Override
    public ImpressionHelper getController() {
        return videoPanel;
    }

    @Override
    public void onVisible() {
        if (activeCell != null) {
            activeCell.onVisible();
        }
    }

    @Override
    public void onInvisible() {
        if (activeCell != null) {
            activeCell.onInvisible();
        }
    }

    @Override
    public void onRecycle() {
        if (activeListener != null) {
            activeListener.onRecycle();
        }
    }

    /**
     * Removes itemView's children before inflating so that only the selected panel's layout
     * is attached. An existing panel is reused and bound to the newly inflated views.
     */
    private void ensurePanel(int style) {
        if (inflater == null) {
            // The inflater is created on first use and reused for every later layout swap.
            inflater = LayoutInflater.from(context);
        }
        if (style == 1) {
            if (videoPanel == null) {
                videoPanel = new DualArticleCardHolder(context, feedHost);
            }
            ((ViewGroup)itemView).removeAllViews();
            inflater.inflate(R.layout.double_list_video_feed_layout, (ViewGroup) itemView, true);
            videoPanel.bindViews(itemView);
        } else {
            if (scrollPanel == null) {
                scrollPanel = new MultiItemViewHolder(context, feedHost);
            }
            ((ViewGroup)itemView).removeAllViews();
            inflater.inflate(R.layout.article_multi_item_scroll_layout, (ViewGroup) itemView, true);
            scrollPanel.bindViews(itemView);
        }
    }
}
