package com.ss.android.utils.ui;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Diffs a list against the list it had before: update() moves the current list to old and takes
 * the new one, calculateDiff() compares them. Items are the same and unchanged when equal;
 * subclasses refine that.
 */
public class BaseDiffCallback<T> extends DiffUtil.Callback {
    private List<T> oldList;
    private List<T> newList;
    private DiffUtil.DiffResult diffResult;

    public BaseDiffCallback() {
        this(Collections.<T>emptyList());
    }

    public BaseDiffCallback(Collection<? extends T> data) {
        this.newList = new ArrayList<>(data == null ? Collections.<T>emptyList() : data);
        this.oldList = this.newList;
    }

    public List<T> getOldList() {
        return oldList;
    }

    public List<T> getNewList() {
        return newList;
    }

    public BaseDiffCallback<T> update(Collection<? extends T> items) {
        oldList = newList;
        newList = new ArrayList<>(items == null ? Collections.<T>emptyList() : items);
        return this;
    }

    public DiffUtil.DiffResult calculateDiff() {
        diffResult = DiffUtil.calculateDiff(this);
        return diffResult;
    }

    /** Takes the items as the new list and diffs; the result is in getDiffResult(). */
    public BaseDiffCallback<T> calculateDiff(Collection<? extends T> items) {
        update(items);
        calculateDiff();
        return this;
    }

    public BaseDiffCallback<T> calculate() {
        calculateDiff();
        return this;
    }

    public DiffUtil.DiffResult getDiffResult() {
        return diffResult;
    }

    /** Tells the adapter of the last diff's changes. */
    public void dispatchTo(RecyclerView.Adapter<?> adapter) {
        if (diffResult != null && adapter != null) {
            diffResult.dispatchUpdatesTo(adapter);
        }
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldItem = oldList.get(oldItemPosition);
        T newItem = newList.get(newItemPosition);
        return oldItem == null ? newItem == null : oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
