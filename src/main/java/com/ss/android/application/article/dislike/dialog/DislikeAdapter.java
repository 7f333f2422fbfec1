/*
 * A RecyclerView adapter over dislike items that builds one holder per view type through
 * FeedbackHolderFactory and passes itself to each holder as the ItemListener. Holder events come
 * back through the ItemListener methods and are forwarded to the one ItemActionListener, with
 * checks and unchecks carrying the number of items now selected. Selection lives on the items
 * themselves through isSelected, so getSelectedItems scans the list on each call.
 */
package com.ss.android.application.article.dislike.dialog;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.holder.BaseFeedbackViewHolder;
import com.ss.android.application.article.dislike.holder.FeedbackHolderFactory;
import com.ss.android.framework.statistic.event.DislikeItem;

import java.util.ArrayList;
import java.util.List;

public class DislikeAdapter<T extends DislikeItem> extends RecyclerView.Adapter implements ItemListener {
    private List<T> items = new ArrayList<>();
    private Context context;
    private int mode = 2;
    private ItemActionListener listener;

    private DislikeAdapter(Context ctx, List<T> items, int mode) {
        this.context = ctx;
        // The rows are a copy of the builder's list; nothing in the adapter adds or removes rows
        // after this.
        this.items.addAll(items);
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type picks the holder kind in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @Override
    public void onItemSelected(DislikeItem it, int position) {
        if (null != listener) {
            listener.onItemSelected(it, position);
        }
    }

    @Override
    public void onItemChecked(DislikeItem it, int position, int viewType) {
        if (null != listener) {
            // The incoming viewType is not forwarded; the third value is the selected count from a
            // fresh scan, e.g. 2 of 5 items selected gives 2.
            listener.onItemChecked(it, position, getSelectedItems().size());
        }
    }

    @Override
    public void onItemUnchecked(DislikeItem it, int position, int viewType) {
        if (null != listener) {
            listener.onItemUnchecked(it, position, getSelectedItems().size());
        }
    }

    @Override
    public void onItemDismissed(DislikeItem it, int position) {
        if (null != listener) {
            listener.onItemDismissed(it, position);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list each call, in row order, empty rather than null when nothing is selected.
     */
    public List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<T>();
        for (T item : items) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createFeedbackViewHolder.
        this.bindFeedbackViewHolder((BaseFeedbackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFeedbackViewHolder(parent, viewType);
    }

    /**
     * Implemented by the dialogs; selectedNum in the check calls is the selection size counted
     * when the call is made.
     */
    public interface ItemActionListener<T extends DislikeItem> {
        /**
         * 单个item 点击事件
         *
         * @param item {@link DislikeItem}
         */
        void onItemSelected(T item, int position);

        /**
         * 列表多选某个item事件
         *
         * @param selectedItem {@link DislikeItem}
         * @param position     当前选中的位置
         */
        void onItemChecked(T selectedItem, int position, int selectedNum);

        /**
         * 列表去勾选某个item事件
         *
         * @param selectedItem {@link DislikeItem}
         * @param position     当前选中的位置
         */
        void onItemUnchecked(T selectedItem, int position, int selectedNum);

        /**
         * 提交列表中的选中的item
         *
         * @param selectedItem {@link DislikeItem}
         * @param position     当前选中的位置
         */
        void onItemDismissed(T selectedItem, int position);
    }

    public static class Builder<T extends DislikeItem> {
        private List<T> items = new ArrayList<>();
        private Context context;
        private int mode = 2;

        public Builder(Context ctx) {
            this.context = ctx;
        }

        /**
         * Appends, so several calls add their lists in order; a null list throws.
         */
        public Builder addItems(List<T> items) {
            this.items.addAll(items);
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public DislikeAdapter build() {
            return new DislikeAdapter(context, items, mode);
        }

    }

    public BaseFeedbackViewHolder createFeedbackViewHolder(ViewGroup parent, int viewType) {
        return FeedbackHolderFactory.createViewHolder(context, viewType, parent, this);
    }

    public void bindFeedbackViewHolder(BaseFeedbackViewHolder holder, int position) {
        // setData, bind and then bindClickListener run on every rebind, including recycled
        // holders.
        final T item = items.get(position);
        holder.setData(item);
        holder.bind(item);
        holder.bindClickListener();
    }
}
