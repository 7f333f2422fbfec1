package com.ss.android.application.article.feed.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for the footer item at the end of the list.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Created for view type 2, the adapter's last position.
     */
    public FooterViewHolder(View itemView) {
        super(itemView);
    }

}
