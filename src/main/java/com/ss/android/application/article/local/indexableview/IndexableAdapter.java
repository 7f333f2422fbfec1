package com.ss.android.application.article.local.indexableview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The data and the row views of an IndexableLayout: entities are grouped under the first letter
 * of their index name, each group under a title row.
 */
public abstract class IndexableAdapter<T extends IndexableAdapter.IndexableEntity> {

    /** An entity that can be listed under the first letter of its index name. */
    public interface IndexableEntity {
        String getIndexName();
    }

    public interface OnItemClickListener<T> {
        /**
         * originalPosition is the entity's position in its list (the data, or its section's
         * items); currentPosition is the row's position in the layout.
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private IndexableLayout layout;

    public abstract RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);

    public abstract void bindTitleViewHolder(RecyclerView.ViewHolder holder, String title);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Replaces the entities (a copy of the list is kept) and refreshes the layout. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }

    void notifyChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }
}
