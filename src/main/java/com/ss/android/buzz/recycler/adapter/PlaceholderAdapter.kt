/*
 * Binds any item to a view inflated from the placeholder feed-card layout. Binding does no work,
 * so every item looks the same.
 */
package com.ss.android.buzz.recycler.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.article.buzz.base.R

import me.drakeet.multitype.ItemViewBinder

class PlaceholderAdapter: ItemViewBinder<Any, PlaceholderViewHolder>() {
      override fun onBindViewHolder(holder: PlaceholderViewHolder, item: Any) {
      }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlaceholderViewHolder {
        return PlaceholderViewHolder(inflater.inflate(R.layout.placeholder_feedcard, parent, false))
    }
}
