/*
 * Builds a three-column grid for the post edit list from one adapter, an items list, a lazy span
 * lookup and layout manager, and an item decoration. TopicCategoryItem rows take one column and
 * every other row takes the whole width. Only topic cells are padded, and the lookup picks each
 * cell's column and row. The lookup reads items while the decoration reads adapter.items, so the
 * two need the same content.
 */
package com.ss.android.article.ugc.postedit.helo.bean

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.utils.UIUtils
import me.drakeet.multitype.MultiTypeAdapter

class PostEditAdapterHolder(context: Context) {
    val adapter = MultiTypeAdapter()
    val items = mutableListOf<PostEditItem>()

    // topic categories take one of the three columns, every other item the whole row
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup by lazy {
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (items[position] is TopicCategoryItem) 1 else 3
            }
        }
    }

    val layoutManager: RecyclerView.LayoutManager by lazy {
        GridLayoutManager(context, 3).apply {
            spanSizeLookup = this@PostEditAdapterHolder.spanSizeLookup
        }
    }

    private val listPadding by lazy {
        if (context != null) UIUtils.dip2Px(16, context).toInt() else 0
    }

    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val lp = view.layoutParams
            if (lp is RecyclerView.LayoutParams) {
                val position = lp.viewAdapterPosition
                // A position of -1 or one past the end falls through to super.
                if (position >= 0 && position < adapter.items.size) {
                    if (adapter.items[position] is TopicCategoryItem) {
                        outRect.setEmpty()
                        // Gives the column, 0 to 2. For example, after two full-width rows, topics
                        // at positions 2 to 5 land in columns 0, 1, 2 and 0.
                        val spanIndex = spanSizeLookup.getSpanIndex(position, 3)
                        val isFirstSpan = spanIndex == 0
                        val isLastSpan = spanIndex == 2
                        outRect.run {
                            // If listPadding is 16 dp, each cell gets 4 dp above and below, the
                            // first column gets 16 dp on the left, the last column gets 16 dp on
                            // the right, and the middle column gets 8 dp on each side.
                            top = listPadding / 4
                            bottom = top
                            if (isFirstSpan) {
                                left = listPadding
                            } else if (isLastSpan) {
                                right = listPadding
                            } else {
                                left = listPadding / 2
                                right = left
                            }
                        }
                        // True when this cell is in the same row as the adapter's last item, so
                        // topics that end the list get a full listPadding below them.
                        val isLastGroup = spanSizeLookup.getSpanGroupIndex(position, 3) ==
                            spanSizeLookup.getSpanGroupIndex(adapter.itemCount - 1, 3)
                        if (isLastGroup) {
                            outRect.bottom = listPadding
                        }
                    }
                    return
                }
            }
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
