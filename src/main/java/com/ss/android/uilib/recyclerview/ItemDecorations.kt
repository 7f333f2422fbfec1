package com.ss.android.uilib.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

private fun Context.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

/**
 * Draws a line of the given colour and height (dp) between the items of a vertical list, or a line
 * of that width between the items of a horizontal one. No line follows the last item.
 */
open class DividerDecoration @JvmOverloads constructor(
    context: Context,
    private val orientation: Int = RecyclerView.VERTICAL,
    colorRes: Int = android.R.color.darker_gray,
    height: Float = 0.5f
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, colorRes) }
    private val size = Math.max(1, Math.round(context.dp(height)))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue
            }
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom.toFloat() + child.translationY
                c.drawRect(parent.paddingLeft.toFloat(), top,
                    (parent.width - parent.paddingRight).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat() + child.translationX
                c.drawRect(left, parent.paddingTop.toFloat(), left + size,
                    (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}

/**
 * A divider line between list items, of the given colour and height (dp).
 */
class ListDividerDecoration @JvmOverloads constructor(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    dividerColorRes: Int = android.R.color.darker_gray,
    dividerHeight: Float = 0.5f
) : DividerDecoration(context, orientation, dividerColorRes, dividerHeight)

/**
 * Empty space (dp) between list items: below each item of a vertical list (orientation 1) or after
 * each item of a horizontal one (orientation 0). No space follows the last item.
 */
class SpaceItemDecoration @JvmOverloads constructor(
    context: Context,
    private val orientation: Int = RecyclerView.VERTICAL,
    space: Float = 8f
) : RecyclerView.ItemDecoration() {

    private val spacePx = Math.round(context.dp(space))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, spacePx, 0)
        } else {
            outRect.set(0, 0, 0, spacePx)
        }
    }
}

/**
 * Spacing of a horizontal row: leftPadding (px) before the first item and interval (dp) between
 * items.
 */
class SpacingItemDecoration @JvmOverloads constructor(
    context: Context,
    private val leftPadding: Int = 0,
    interval: Float = 8f
) : RecyclerView.ItemDecoration() {

    private val intervalPx = Math.round(context.dp(interval))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(if (position == 0) leftPadding else intervalPx, 0, 0, 0)
    }
}
