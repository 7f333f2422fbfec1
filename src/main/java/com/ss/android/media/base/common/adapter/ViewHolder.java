/*
 * Pairs a row view with the view type it was built for, letting adapters reuse it.
 */
package com.ss.android.media.base.common.adapter;

import android.view.View;

public class ViewHolder {

    //viewHolder对应的view
    public final View itemView;

    //holder对应的item view type
    int viewType;

    public ViewHolder(View view) {
        itemView = view;
    }
}
