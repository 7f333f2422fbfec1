/*
 * Generic RecyclerView adapter that keeps its items in one list and gets view types from the
 * subclass via getItemType. It turns each type into a layout id through the map from
 * createLayoutIdMap and inflates that layout. At bind time it passes each item to views that
 * implement ContentCallback, and binds impression helpers on the two holder kinds that carry one.
 * The PageLifecycle callbacks, forwarded by the hosting page, turn impression tracking on at
 * resume and off at pause.
 */
package com.ss.android.wenda.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.article.feed.card.WendaHolderFactory;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.uilib.base.page.PageLifecycle;
import com.ss.android.wenda.common.pagelist.PageListMarker;
import com.ss.android.wenda.common.widget.ContentCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends ImpressionRecyclerAdapter implements PageLifecycle {
    private final SparseArrayCompat<Integer> layoutIdMap;
    private String category;
    protected final LayoutInflater inflater;
    protected Context context;
    protected final PageListMarker presenter;
    protected ArrayList<T> items;

    public BaseListAdapter(Context context, PageListMarker presenter) {
        this.presenter = presenter;
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context);
        // This runs inside the constructor, so a subclass's createLayoutIdMap executes before that
        // subclass's own fields are initialised, and before this.context is assigned on the next
        // line.
        this.layoutIdMap = this.createLayoutIdMap();
        this.context = context;
    }

    protected abstract SparseArrayCompat<Integer> createLayoutIdMap();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        int layoutId = this.layoutIdMap.get(viewType);
        // A mapped id of zero or less gets a holder wrapping an empty Space, so that view type
        // renders nothing.
        if (layoutId > 0) {
            View view = this.inflater.inflate(layoutId, vg, false);
            // The base ensureImpressionManager returns false, so only subclasses that override it
            // get ImpressionHolder instances that can be tracked.
            if (this.ensureImpressionManager()) {
                return new WendaHolderFactory.ImpressionHolder(view, new ImpressionHelper());
            } else {
                return new RecyclerView.ViewHolder(view) {
                };
            }
        } else {
            return new RecyclerView.ViewHolder(new Space(vg.getContext())) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view itself receives the position, item and presenter. The holder is stored as the
        // view's tag so code holding only the view can reach its holder.
        if (holder != null && holder.itemView instanceof ContentCallback) {
            ((ContentCallback) holder.itemView).onResult(position, this.getItem(position), this.presenter);
            holder.itemView.setTag(holder);
        }

        // Each of the two holder kinds below exposes an ImpressionHelper. bindExtra runs first so
        // a subclass can fill the helper for this item. Tracking then starts only when
        // shouldImpress allows it.
        ImpressionHelper helper;
        if (holder instanceof WendaHolderFactory.WendaViewHolder) {
            WendaHolderFactory.WendaViewHolder rvh = (WendaHolderFactory.WendaViewHolder) holder;
            if (rvh.getFeedHolder() instanceof ImpressionHelper) {
                helper = (ImpressionHelper) rvh.getFeedHolder();
                this.bindExtra(helper, this.getItem(position));
                if (this.shouldImpress()) {
                    this.startImpression(helper);
                }
            }
        }

        if (holder instanceof WendaHolderFactory.ImpressionHolder) {
            helper = ((WendaHolderFactory.ImpressionHolder) holder).getHelper();
            this.bindExtra(helper, this.getItem(position));
            if (this.shouldImpress()) {
                this.startImpression(helper);
            }
        }

    }

    /**
     * Hook that does nothing by default. It is called once per bind for holders that carry an
     * ImpressionHelper.
     */
    protected void bindExtra(ImpressionHelper helper, T item) {
    }

    protected abstract int getItemType(T item);

    @Override
    public int getItemViewType(int position) {
        return this.getItemType(this.getItem(position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycled views that implement ContentCallback get onStart. With the view cache size of
        // zero set by BaseListFragment, this happens as soon as a row leaves the screen.
        if (holder != null && holder.itemView instanceof ContentCallback) {
            ((ContentCallback) holder.itemView).onStart();
        }

    }

    @Override
    public void onPageCreate() {
    }

    @Override
    public ImpressionParams getImpressionManager() {
        // Created lazily on the first call, using the context and the category set at that moment.
        // Calling setCategory after this has no effect on the params already built.
        if (this.impressionManager == null) {
            this.impressionManager = ImpressionManager.getInstance().createImpressionParams(this.context, 7, this.category, null);
        }

        return this.impressionManager;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onPageResume() {
        // Tracking is re-enabled on every resume, but existing impressions are resumed only when
        // there are items to resume.
        this.impressionEnabled = true;
        if (!CollectionUtils.isEmpty(this.items)) {
            this.resumeAllImpression();
        }
    }

    @Override
    public void onPagePause() {
        // Impressions are paused while tracking is still enabled, and only then is tracking
        // switched off.
        this.pauseAllImpression();
        this.impressionEnabled = false;
    }

    protected boolean ensureImpressionManager() {
        return false;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageDestroy() {
    }

    /**
     * Replaces the whole list and triggers a full rebind. Passing a null list throws from addAll.
     */
    public void replaceItems(List<T> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the live backing list. Changes made through it send no change notifications to the
     * RecyclerView.
     */
    public List<T> getItems() {
        return this.items;
    }

    @Override
    public void onPageStop() {
    }

    /**
     * A null or empty list is ignored. position must be between 0 and the current size, otherwise
     * addAll throws IndexOutOfBoundsException.
     */
    public void addItems(int position, List<T> list) {
        if (list != null && list.size() != 0) {
            this.items.addAll(position, list);
            this.notifyItemRangeInserted(position, list.size());
        }
    }
}
