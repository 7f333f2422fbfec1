package com.ss.android.article.ugc.postedit.helo.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.article.ugc.postedit.helo.bean.DividerItem
import me.drakeet.multitype.ItemViewBinder

/**
 * Binds DividerItem rows (the loading row) with the static loading layout; no per-item data is shown.
 */
class LoadingItemBinder : ItemViewBinder<DividerItem, LoadingViewHolder>() {
  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingViewHolder {
    return LoadingViewHolder(inflater, parent)
  }

  /**
   * Intentionally empty: the row shows only its inflated layout, whatever the item holds.
   */
  override fun onBindViewHolder(holder: LoadingViewHolder, item: DividerItem) {
  }
}
