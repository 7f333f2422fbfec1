/*
 * A view holder created without an item view, whose bind step does nothing.
 */
package com.ss.android.application.article.feed.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    protected EmptyViewHolder() {
        super(null);
    }

    public void bindEmpty() {


    }
}
