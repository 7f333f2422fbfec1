/*
 * RecyclerView holder that records its view type and root view, and passes the new view once to an
 * optional callback during construction.
 */
package com.ss.android.application.article.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public View contentView;
    public FeedViewHolder(int viewType, View v, ItemViewCallback callback) {
        super(v);
        this.viewType = viewType;
        this.contentView = v;
        if (callback != null) {
            callback.onViewCreated2(contentView);
        }
    }
}
