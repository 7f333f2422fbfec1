/*
 * Base list adapter that stores one ViewHolder on each item view as a tag and reuses it when the
 * list hands back a recycled view. getView rebuilds the holder when the recycled view's stored
 * type differs from the position's type, then has the subclass bind data into it. Until setItems
 * runs, getCount stays 0, so nothing is shown.
 */
package com.bytedance.mediachooser.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bytedance.mediachooser.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;

    private static final int viewHolderTagKey = R.id.tag_view_holder;

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v != null) {
            holder = getHolder(v);
            int viewType = getItemViewType(position);
            // A recycled view built for another type is dropped and a new holder is created, so
            // binding always gets a layout of the matching type.
            if (holder.viewType != viewType) {
                holder = createViewHolder(position, parent);
                holder.viewType = viewType;
                setHolder(holder.itemView, holder);
            }
        } else {
            holder = createViewHolder(position, parent);
            holder.viewType = getItemViewType(position);
            setHolder(holder.itemView, holder);
        }
        bindViewHolder(position, holder);
        return holder.itemView;
    }

    public void setItems(List<T> items) {
        // Copies the list, so later edits to the caller's list are not seen until setItems is
        // called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract ViewHolder createViewHolder(int position, ViewGroup parent);

    protected abstract void bindViewHolder(int position, ViewHolder holder);

    protected static ViewHolder getHolder(View v) {
        return (ViewHolder) v.getTag(viewHolderTagKey);
    }

    private static void setHolder(View v, ViewHolder holder) {
        v.setTag(viewHolderTagKey, holder);
    }
}
