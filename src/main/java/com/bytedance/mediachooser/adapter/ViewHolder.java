/*
 * Holds an item view plus the view type it serves.
 */
package com.bytedance.mediachooser.adapter;

import android.view.View;

public class ViewHolder {

    public final View itemView;

    int viewType;

    public ViewHolder(View view) {
        itemView = view;
    }

}
