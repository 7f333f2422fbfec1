/*
 * ItemTouchHelper callback that lets media tiles be dragged sideways while the add tile stays
 * fixed; the flags passed to SimpleCallback are replaced by getMovementFlags.
 */
package com.ss.android.article.ugc.postedit.community.imagelist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.postedit.community.imagelist.vh.AddViewHolder

internal abstract class MediaItemTouchCallback : ItemTouchHelper.SimpleCallback(0, 0) {
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(
            if (viewHolder is AddViewHolder) {
                // add no support move & drag
                0
            } else {
                // Drag flags come first; the swipe flags are 0, so no swipe gesture starts.
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            },
            0
        )
    }

    // We don't support swipe to delete.
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }
}
