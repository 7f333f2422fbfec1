/*
 * Adapts a list of any element type to DiffUtil by wrapping each element in a Diffable and keeping
 * the previous and current snapshots. Each updateItems call moves the current snapshot to old and
 * builds a new one. The diff must therefore be computed after that call and before the next one.
 */
package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.DiffUtil

abstract class ItemListDiffCallback<T : Any> : DiffUtil.Callback() {

    private val oldItems: MutableList<Diffable<T>> = mutableListOf()
    private val newItems: MutableList<Diffable<T>> = mutableListOf()

    abstract fun toDiffable(item: T): Diffable<T>

    /**
     * A null list counts as empty, so the next diff reports every old item as removed.
     */
    open fun updateItems(list: List<T>?) {
        oldItems.clear()
        oldItems.addAll(newItems)

        newItems.clear()
        if (list != null) {
            list.forEach { item ->
                newItems.add(toDiffable(item))
            }
        }
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    final override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameItem(newItems[newItemPosition])
    }

    final override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].areContentsSame(newItems[newItemPosition])
    }
}
