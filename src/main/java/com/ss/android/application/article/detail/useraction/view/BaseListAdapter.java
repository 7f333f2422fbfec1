/*
 * Gives RecyclerView adapters a list of items whose changes are found with DiffUtil, not with
 * manual notify calls. Subclasses fill or change items, then call setItems or dispatchDiff. That
 * diffs the live list against snapshots taken at the previous dispatch and sends only the changed
 * positions to the RecyclerView. Subclasses supply binding and, if needed, view types; position
 * lookups read the live list.
 */
package com.ss.android.application.article.detail.useraction.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    // Items as of the last dispatched update, used as the old list when diffing
    private final List<ItemSnapshot<D>> snapshots = new ArrayList<>();

    /**
     * Subclasses may change this list in place, but the RecyclerView only learns of it through
     * dispatchDiff.
     */
    protected final List<D> items = new ArrayList<>();

    public final void setItems(Collection<D> newItems) {
        items.clear();
        items.addAll(newItems);
        dispatchDiff();
    }

    public final void dispatchDiff() {
        // The diff must run before the snapshots are rebuilt, because the callback reads them as
        // the old list.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
        snapshots.clear();
        for(D item: items) {
            snapshots.add(new ItemSnapshot<>(item));
        }
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public final int getItemViewType(int position) {
        return getItemType(items.get(position), position);
    }

    protected abstract void bindItem(VH holder, D item, int position);

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Without an override this returns the base adapter's default type, so every row shares one
     * view type.
     */
    protected int getItemType(D item, int position) {
        return super.getItemViewType(position);
    }

    private final DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
        @Override
        public int getOldListSize() {
            return snapshots.size();
        }

        @Override
        public int getNewListSize() {
            return items.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity uses equals, so items must be non-null and define equals in a stable way.
            return snapshots.get(oldItemPosition).item.equals(items.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // The old hash was stored at snapshot time; an item changed in place is still equal to
            // itself but may hash differently, which marks it as changed.
            return snapshots.get(oldItemPosition).itemHash == items.get(newItemPosition).hashCode();
        }
    };

    static class ItemSnapshot<D> {
        final D item;
        final int itemHash;

        ItemSnapshot(D item) {
            this.item = item;
            this.itemHash = item.hashCode();
        }
    }
}
