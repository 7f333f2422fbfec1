/*
 * Diff callback for panel items that reports every old and new position pair as the same item.
 */
package com.ss.android.article.ugc.topic.panel.view

import com.ss.android.article.ugc.topic.panel.item.PanelItem
import com.ss.android.utils.ui.ListDiffHelper

class ItemDiffCallback : ListDiffHelper<PanelItem>() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }
}
