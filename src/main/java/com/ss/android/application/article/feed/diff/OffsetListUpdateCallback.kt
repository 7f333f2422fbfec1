/*
 * Lets DiffUtil results be applied to an adapter whose diffed items do not start at position zero.
 * Each callback adds the current offset to every position before notifying the adapter. Counts and
 * payloads pass through unchanged.
 */
package com.ss.android.application.article.feed.diff

import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

// Forwards list updates to the adapter, shifted by the given offset.
class OffsetListUpdateCallback(private val adapter: RecyclerView.Adapter<*>,
                               private var offset: Int) : ListUpdateCallback {

    /**
     * Changing the offset affects only callbacks made after the change, so set it before
     * dispatching a diff.
     */
    fun setOffset(offset: Int) {
        this.offset = offset
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset, count, payload)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + offset, toPosition + offset)
    }

    override fun onInserted(position: Int, count: Int) {
        // Example: with offset 2, onInserted(0, 3) notifies the adapter of 3 items inserted at
        // position 2.
        adapter.notifyItemRangeInserted(position + offset, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset, count)
    }
}
