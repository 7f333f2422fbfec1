/*
 * Base list adapter that keeps one ViewHolder per row view, stored as a view tag, so subclasses
 * only create and bind holders. getView reuses a recycled view's holder when its recorded view
 * type matches the row, otherwise asks createViewHolder for a new one, and then always calls
 * bindViewHolder.
 */
package com.ss.android.media.base.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.media.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items;

    //view holder tag key, 不同的ViewHolderAdapter对象使用相同的tag id
    private static final int viewHolderTagKey = R.id.tag_view_holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView != null) {
            viewHolder = getViewHolder(convertView);
            final int viewType = getItemViewType(position);
            // A type mismatch drops convertView: e.g. a holder built for type 0 offered to a type
            // 1 row is replaced by a fresh holder, and the new itemView is returned instead.
            if(viewHolder.viewType != viewType) {
                viewHolder = createViewHolder(position, parent);
                viewHolder.viewType = viewType;
                setViewHolder(viewHolder.itemView, viewHolder);
            }
        }else {
            viewHolder = createViewHolder(position, parent);
            viewHolder.viewType = getItemViewType(position);
            setViewHolder(viewHolder.itemView, viewHolder);
        }
        bindViewHolder(position, viewHolder);
        return viewHolder.itemView;
    }

    public void setItems(List<T> items) {
        // The list is copied, so later edits to the caller's list show only after another setItems
        // call.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract ViewHolder createViewHolder(int position, ViewGroup parent);

    protected abstract void bindViewHolder(int position, ViewHolder viewHolder);

    private static void setViewHolder(View view, ViewHolder viewHolder) {
        view.setTag(viewHolderTagKey, viewHolder);
    }

    protected static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag(viewHolderTagKey);
    }
}
