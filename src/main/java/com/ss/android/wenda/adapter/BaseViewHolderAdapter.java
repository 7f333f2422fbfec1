/*
 * Supplies a list adapter base that keeps its rows in an ArrayList and recycles row views through
 * a holder stored in each view's tag. getView reuses the holder found on a recycled view, or asks
 * the subclass for a new one through createViewHolder, records the row's view type on it and tags
 * the view; bindViewHolder then fills the holder for every row. setItems, addItem and removeItem
 * call notifyDataSetChanged when they change the list, so the list redraws.
 */
package com.ss.android.wenda.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = new ArrayList<T>();

    /**
     * Held in the item view's tag; viewType records which row type the view was built for, so
     * getView can tell whether a recycled view fits.
     */
    public static abstract class ViewHolder {

        public View itemView;

        public int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = getViewHolder(convertView);
            int viewType = getItemViewType(position);
            // A recycled view built for another row type is not reused: a fresh holder is made and
            // convertView is dropped.
            if (viewHolder.viewType != viewType) {
                viewHolder = createViewHolder(position, parent);
                viewHolder.viewType = viewType;
                setViewHolder(viewHolder.itemView, viewHolder);
            }
        } else {
            viewHolder = createViewHolder(position, parent);
            viewHolder.viewType = getItemViewType(position);
            setViewHolder(viewHolder.itemView, viewHolder);
        }

        bindViewHolder(position, viewHolder);

        return viewHolder.itemView;
    }

    public void setItems(List<T> items) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * @param position adapter position
     * @param parent The {@link ViewGroup} into which the new {@link View} will
     *        be added.
     * @return Return a new {@link ViewHolder} that holds the item {@link View}.
     */
    protected abstract ViewHolder createViewHolder(int position, ViewGroup parent);

    /**
     * Binds the item at {@code position} to {@code viewHolder}.
     */
    protected abstract void bindViewHolder(int position, ViewHolder viewHolder);

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        // A null item is ignored, and no refresh happens.
        if (items != null && item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        if (items != null) {
            // ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private static void setViewHolder(View view, ViewHolder viewHolder) {
        view.setTag(viewHolder);
    }

    /**
     * Assumes the view was tagged by this adapter's getView; any other tag fails the cast.
     */
    protected static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag();
    }
}
