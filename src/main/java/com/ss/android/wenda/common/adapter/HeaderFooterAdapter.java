/*
 * Wraps another adapter and places fixed header views before its rows and fixed footer views after
 * them. Each fixed view gets a negative view type, starting at -1024 for headers and at -2048 for
 * footers. onCreateViewHolder maps such a type back to its stored view by its offset from that
 * base, and passes every other type to the inner adapter. Adapter positions run headers first,
 * then inner rows shifted by the header count, then footers. Every add, remove or visibility
 * change triggers a full notifyDataSetChanged.
 */
package com.ss.android.wenda.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final T innerAdapter;
    /**
     * In FixedView, the position field holds the view type given to that header or footer, not its
     * place in the list.
     */
    private ArrayList<HeaderFooterAdapter<T>.FixedView> headers = new ArrayList();
    private ArrayList<HeaderFooterAdapter<T>.FixedView> footers = new ArrayList();
    private boolean staggered;

    public HeaderFooterAdapter(T inner) {
        this.innerAdapter = inner;
    }

    public T getInnerAdapter() {
        return this.innerAdapter;
    }

    public void addHeaderView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("the view to add must not be null!");
        } else {
            HeaderFooterAdapter<T>.FixedView info = new FixedView();
            info.view = view;
            // Header n, counted from zero, gets type n - 1024. For example, the third header gets
            // -1022, and onCreateViewHolder turns -1022 back into index 2.
            info.position = this.headers.size() - 1024;
            this.headers.add(info);
            this.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view, boolean recalc) {
        if (view == null) {
            throw new IllegalArgumentException("the view to add must not be null!");
        } else {
            HeaderFooterAdapter<T>.FixedView info = new FixedView();
            info.view = view;
            // Without recalc, the first footer gets -2048, the second -2047, and so on in the
            // order they were added.
            info.position = this.footers.size() - 2048;
            this.footers.add(info);
            if (recalc) {
                // Renumber footer view types in reverse order.
                for (int i = 0; i < this.footers.size(); ++i) {
                    // With three footers, index 0 becomes -2046, index 1 becomes -2047 and index 2
                    // becomes -2048. Since onCreateViewHolder maps a type by its offset from
                    // -2048, the first footer slot is then built from the last added view.
                    this.footers.get(i).position = this.footers.size() - 2048 - i - 1;
                }
            }

            this.notifyDataSetChanged();
        }
    }

    public void appendFooterView(View view) {
        this.addFooterView(view, false);
    }

    public boolean removeFooterView(View view) {
        boolean result = false;
        if (this.footers.size() > 0) {
            // If the view is not among the footers, removeViewFrom returns false and nothing below
            // runs.
            int removedType = 0;
            for (HeaderFooterAdapter<T>.FixedView footer : this.footers) {
                if (footer.view == view) {
                    removedType = footer.position;
                    break;
                }
            }
            result = this.removeViewFrom(view, this.footers);
            if (result) {
                // Keep the remaining footer view types inside the footer range.
                for (HeaderFooterAdapter<T>.FixedView footer : this.footers) {
                    // With types -2048, -2047 and -2046, removing -2047 turns -2046 into -2047.
                    // The types stay contiguous from -2048, which isFooterIndex and the index
                    // lookup in onCreateViewHolder both depend on.
                    if (footer.position > removedType) {
                        --footer.position;
                    }
                }
                // Detaching the view from its parent lets it be added to another container later
                // without a parent conflict.
                UIUtils.detachFromParent(view);
                this.notifyDataSetChanged();
            }
        }

        return result;
    }

    /**
     * Matches by reference and removes only the first entry holding this exact view object.
     */
    private boolean removeViewFrom(View v, List<HeaderFooterAdapter<T>.FixedView> views) {
        int size = views.size();

        for (int i = 0; i < size; ++i) {
            if (views.get(i).view == v) {
                views.remove(i);
                return true;
            }
        }

        return false;
    }

    public List<View> getHeaders() {
        List<View> result = new ArrayList(this.getHeaderCount());
        Iterator<HeaderFooterAdapter<T>.FixedView> iterator = this.headers.iterator();

        while (iterator.hasNext()) {
            HeaderFooterAdapter<T>.FixedView header = iterator.next();
            result.add(header.view);
        }

        return result;
    }

    public List<View> getFooters() {
        List<View> result = new ArrayList(this.getHeaderCount());
        Iterator<HeaderFooterAdapter<T>.FixedView> iterator = this.footers.iterator();

        while (iterator.hasNext()) {
            HeaderFooterAdapter<T>.FixedView footer = iterator.next();
            result.add(footer.view);
        }

        return result;
    }

    /**
     * The layout manager must already be set. In a grid, each header and footer takes a whole row
     * while inner rows take one column each. For a staggered grid this only sets the flag that
     * createExtraHolder reads, so it has to run before those holders are created.
     */
    public void setupGridSpan(RecyclerView recyclerView) {
        final GridLayoutManager gridLayoutManager;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderPosition(position) || isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }

        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            this.staggered = true;
        }

    }

    /**
     * Only the visibility changes. Hidden headers still take adapter positions and still count in
     * getHeaderCount.
     */
    public void setHeadersVisible(boolean visible) {
        Iterator<HeaderFooterAdapter<T>.FixedView> iterator = this.headers.iterator();

        while (iterator.hasNext()) {
            HeaderFooterAdapter<T>.FixedView header = iterator.next();
            header.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        this.notifyDataSetChanged();
    }

    public void setFootersVisible(boolean visible) {
        Iterator<HeaderFooterAdapter<T>.FixedView> iterator = this.footers.iterator();

        while (iterator.hasNext()) {
            HeaderFooterAdapter<T>.FixedView footer = iterator.next();
            footer.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        this.notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return this.headers.size();
    }

    public int getFooterCount() {
        return this.footers.size();
    }

    // Header view types start at -1024, footer view types at -2048.
    private boolean isHeaderIndex(int index) {
        return index >= -1024 && index < this.getHeaderCount() - 1024;
    }

    private boolean isFooterIndex(int index) {
        return index >= -2048 && index < this.getFooterCount() - 2048;
    }

    public boolean isHeaderPosition(int position) {
        return position < this.getHeaderCount();
    }

    /**
     * Footers are the last getFooterCount positions of the total. For example, with 2 headers, 10
     * inner rows and 1 footer the total is 13, and only position 12 is a footer.
     */
    public boolean isFooterPosition(int position) {
        int count = this.getItemCount();
        return count - this.getFooterCount() <= position && position < count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.isHeaderIndex(viewType)) {
            // The offset from the base is the list index. For example, -1022 + 1024 gives index 2.
            int innerPosition = Math.abs(viewType + 1024);
            return this.createExtraHolder(this.headers.get(innerPosition).view);
        } else if (this.isFooterIndex(viewType)) {
            int innerPosition = Math.abs(viewType + 2048);
            return this.createExtraHolder(this.footers.get(innerPosition).view);
        } else {
            // An inner view type that falls inside either negative range would be treated as a
            // header or footer, so the inner adapter has to keep its types outside those ranges.
            return this.innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    private RecyclerView.ViewHolder createExtraHolder(View view) {
        // staggered is set only in setupGridSpan. Without it, fixed views keep their own layout
        // params and occupy a single column.
        if (this.staggered) {
            // Full span makes the view cross every column of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            view.setLayoutParams(lp);
        }

        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders already wrap their finished view, so only inner rows are
        // bound. Their position is shifted back by the header count, so with 2 headers, position 2
        // binds inner row 0.
        if (position < this.headers.size() || position >= this.getHeaderCount() + this.innerAdapter.getItemCount()) {
            return;
        }

        int adjPosition = position - this.getHeaderCount();
        this.innerAdapter.onBindViewHolder(holder, adjPosition);
    }

    @Override
    public int getItemCount() {
        return this.getHeaderCount() + this.innerAdapter.getItemCount() + this.getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.isHeaderPosition(position)) {
            return this.headers.get(position).position;
        } else if (this.isFooterPosition(position)) {
            // The footer index is the position minus the headers and inner rows. For example, with
            // 2 headers and 10 inner rows, position 12 maps to footer 0.
            return this.footers.get(position - this.getHeaderCount() - this.innerAdapter.getItemCount()).position;
        } else {
            position -= this.getHeaderCount();
            return this.innerAdapter.getItemViewType(position);
        }
    }

    public class FixedView {
        public View view;
        public int position;
    }
}
