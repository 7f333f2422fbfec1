/*
 * Supplies the pages of the breaking-news pager. Each position's view is inflated once, tagged
 * with a NewsCardHolder and kept in a cache keyed by position, so a revisited page reuses its
 * view. setItems replaces the data and rebuilds the cache at size 4 or 8. onItemShown and
 * onItemHidden find a page's holder in that cache to start or end its impression. Clicks return
 * through OnCardClickListener with the page position, and release drops the cache.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.LRUCacheLinkedHashMap;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.ArrayList;
import java.util.List;

class BreakingNewsCardAdapter extends ImpressionItem {

    private List<CellRef> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Page views keyed by position. The cache is created in setItems, or lazily in
     * instantiateItem, and set to null in release.
     */
    private LRUCacheLinkedHashMap<Integer, View> viewCache;
    /**
     * Stays 4 until setItems runs, which covers a cache built lazily in instantiateItem first.
     */
    private int cacheSize = 4;
    private OnCardClickListener clickListener;
    private FeedItemActionListener feedHost;

    BreakingNewsCardAdapter(Context context, FeedItemActionListener feedHost) {
        this.context = context;
        this.feedHost = feedHost;
        inflater = LayoutInflater.from(this.context);
    }

    void setItems(List<CellRef> items) {
        // A null or empty list is ignored, leaving the old items, cache and listener unchanged.
        if (items != null && items.size() >= 1) {
            this.items.clear();
            this.items.addAll(items);
            // Only two sizes are used: for example, 3 items give 4 and 5 or 20 items give 8, so
            // longer lists share a cache of 8.
            cacheSize = items.size();
            if (cacheSize > 4) {
                cacheSize = 8;
            } else {
                cacheSize = 4;
            }
            // A fresh cache discards views built for the previous list, so a position cannot
            // return a page of old data.
            viewCache = new LRUCacheLinkedHashMap<>(cacheSize, 1, true);
            notifyDataSetChanged();
        }
    }

    void setOnCardClickListener(OnCardClickListener listener) {
        clickListener = listener;
    }

    public interface OnCardClickListener {

        void onCardClick(View view, int position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An index at or past the end returns null instead of throwing.
     */
    public CellRef getItem(int i) {
        if (getCount() <= i) {
            return null;
        }
        return items.get(i);
    }

    //viewGroup is the viewPager.
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        CellRef article = getItem(position);
        View view = null;
        if (viewCache != null) {
            view = viewCache.get(position);
        } else {
            viewCache = new LRUCacheLinkedHashMap<>(cacheSize, 1, true);
        }
        NewsCardHolder holder = null;
        if (view == null) {
            // Inflated with no parent, so the view has no layout params until the pager adds it
            // below.
            view = inflater.inflate(R.layout.layout_breaking_news_card_item, null, false);
            holder = new NewsCardHolder(context);
            holder.bindViews(view);
            holder.bindArticle(article);
            view.setTag(holder);
            view.setOnClickListener(new CardClickListener(position));
            viewCache.put(position, view);
        } else {
            if (view.getTag() instanceof NewsCardHolder) {
                holder = (NewsCardHolder) view.getTag();
            }
        }
        // holder is null only when a cached view's tag is not a NewsCardHolder; in that case no
        // event is reported.
        if(holder != null)
            holder.reportEvent(article, feedHost);
        // The view itself is the page key object that isViewFromObject later matches by identity.
        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (object instanceof View) {
            // The view leaves the pager but stays in viewCache, so instantiating the same position
            // again reuses it.
            container.removeView(((View) object));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public ImpressionParams getImpressionParams() {
        String categoryName = null;
        EventParams params = null;
        if (feedHost != null) {
            params = feedHost.getEventParamHelper();
        }
        else
            params = new EventParams(BreakingNewsCardAdapter.class.getName());
        if (params != null && params.hasKey("category_name")) {
            categoryName = params.getStringOr("category_name", "");
        }
        if (impressionParams == null) {
            impressionParams = ImpressionManager.getInstance().createImpressionParams(null, 1, categoryName, params);
        }
        return impressionParams;
    }

    /**
     * Only pages still in the cache start an impression. An evicted or never-built position does
     * nothing.
     */
    public void onItemShown(int position){
        if(viewCache != null && viewCache.containsKey(position)){
            View view = viewCache.get(position);
            if(!(view.getTag() instanceof NewsCardHolder))
                return;
            NewsCardHolder holder = (NewsCardHolder)(view.getTag());
            startImpression(holder);
        }
    }

    public void onItemHidden(int position){
        if(viewCache != null && viewCache.containsKey(position)){
            View view = viewCache.get(position);
            if(!(view.getTag() instanceof NewsCardHolder))
                return;
            NewsCardHolder holder = (NewsCardHolder)(view.getTag());
            endImpression(holder);
        }
    }

    @Override
    public void release() {
        super.release();
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    /**
     * The position is captured when the page is inflated. Because a cached view is reused only for
     * its own position, the captured value stays correct.
     */
    private class CardClickListener implements View.OnClickListener {

        private int position;

        CardClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onCardClick(v, position);
            }
        }
    }
}
