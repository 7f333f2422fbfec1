/*
 * Adapts the child cells of one parent feed cell into a list of image cards followed by a single
 * footer. Card image size is fixed once in the constructor from the screen width and the parent's
 * subStyle. Each bind hands the parent, the child and its position to ArticleItemViewHolder and
 * starts that holder's impression, which ends again when the holder is recycled. addItems appends
 * children and copies the whole list back onto the parent cell; impression parameters are created
 * lazily from the listener's category name.
 */
package com.ss.android.application.article.feed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.pagenewark.R;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter2 extends ImpressionRecyclerAdapter {

    private List<CellRef> items = new ArrayList<>();
    private CellRef article;
    private FeedItemActionListener listener;
    private int imageWidth;
    private int imageHeight;

    public ArticleListAdapter2(CellRef article, FeedItemActionListener listener) {
        this.article = article;
        this.listener = listener;

        // Sizes are fractions of a 340-unit grid computed in int math, multiplying first: on a
        // 1080 px screen subStyle 2 gives 1080*234/340 = 743 by 1080*310/340 = 984, and any other
        // subStyle gives 397 by 708.
        int screenWidth = ViewUtils.getScreenWidth(ArticleApplication.getInstance());
        if (article.subStyle == 2) {
            imageWidth = screenWidth * 234 / 340;
            imageHeight = screenWidth * 310 / 340;
        } else {
            imageWidth = screenWidth * 125 / 340;
            imageHeight = screenWidth * 223 / 340;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // getItemViewType only ever returns 1 or 2.
        if (viewType == 1) {
            View itemView = li.inflate(R.layout.article_multi_item_layout, parent, false);
            return new ArticleItemViewHolder(itemView, imageWidth, imageHeight, listener);
        } else if (viewType == 2) {
            View layout = li.inflate(R.layout.article_multi_item_footer_layout, parent, false);
            return new FooterViewHolder(layout);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleItemViewHolder) {
            CellRef list = this.items.get(position);
            ArticleItemViewHolder cellHolder = (ArticleItemViewHolder) holder;
            // The impression starts on every bind, including when a holder is rebound for a new
            // position.
            cellHolder.bindArticle(article, list, position);
            cellHolder.attachImpression(this);
        }
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.bindEmpty();
        }
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        // Ending the impression here pairs with the start in onBindViewHolder.
        super.onViewRecycled(holder);
        if (holder instanceof ArticleItemViewHolder) {
            ((ArticleItemViewHolder) holder).detachImpression(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 items the count is 4, so position 3 gets
        // type 2.
        int type = 1;
        if (position == (getItemCount() - 1)) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so an empty list still shows it.
        return items.size() + 1;
    }

    @Override
    public ImpressionParams getImpressionManager() {
        // The category name is read on every call but only used when the params are first created;
        // later calls return the same object.
        String categoryName = "";
        EventParams eventParamHelper = listener.getEventParamHelper();
        if (eventParamHelper != null) {
            categoryName = eventParamHelper.getStringOr("category_name", "");
        }
        if (impressionManager == null) {
            impressionManager =
                ImpressionManager.getInstance().createImpressionParams(null, 1, categoryName,
                    listener.getEventParamHelper());
        }
        return impressionManager;
    }

    public void setArticle(CellRef article) {
        this.article = article;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<CellRef> items) {
        if (items == null) return;
        this.items.addAll(items);
        // The parent gets a fresh copy, so later changes to this adapter's list do not reach it
        // until the next addItems.
        article.items = new ArrayList<>(this.items);
    }

    /** Ends the impressions of the items shown, when the row goes away. */
    public void release() {
        pauseAllImpression();
    }

    public List<CellRef> getItems() {
        return items;
    }

}
