package com.ss.android.detailaction

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a horizontal row: the first starts after paddingLeft, and each is followed
 * by rightMargin.
 */
class ColumnSpacingDecoration(private val rightMargin: Int, private val paddingLeft: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = paddingLeft
        }
        outRect.right = rightMargin
    }
}
