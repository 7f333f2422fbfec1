/*
 * Wraps a view in a RecyclerView holder that adds no fields or behavior.
 */
package com.ss.android.buzz.recycler.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
