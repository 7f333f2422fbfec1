/*
 * Moves a horizontal strip one item width at a time so that a window of pages follows the selected
 * page, with touches declined so only code moves it. setSize must run first: it records the page
 * count and, for two to five pages, gives the strip a left margin. scrollToPage then slides the
 * startIndex..endIndex window and the scroll offset together, and resetScroll returns offset and
 * margin to zero.
 */
package com.ss.android.article.community.feed.card.imagecard.imageslide

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import com.ss.android.utils.JsonUtils
import kotlin.math.max
import kotlin.math.min

class SlideHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
  : HorizontalScrollView(context, attrs, defStyle) {

  private var pageCount = 0
  private var currentPosition = 0
  private val visibleCount = 5
  /**
   * startIndex..endIndex starts at 1..4; crossing either end scrolls one item and slides both ends
   * by one.
   */
  private var startIndex = 1
  private var endIndex = visibleCount - 1
  private var itemWidth = JsonUtils.dp2px(14, context).toInt()

  fun setSize(pageCount: Int) {
    this.pageCount = pageCount
    // Fewer pages than visibleCount: shift right by half of the missing items to keep them centered
    if (pageCount in 2..visibleCount) {
      // For 3 pages: (2.5 - 1.5) * itemWidth is one item width, and 5 pages gives 0; the cast
      // needs this view to sit in a FrameLayout with its layoutParams already set.
      val margin = ((2.5 - pageCount * 0.5) * itemWidth).toInt()
      (layoutParams as FrameLayout.LayoutParams).leftMargin = margin
    }
  }

  fun scrollToPage(position: Int) {
    // Negative positions, positions at or past pageCount, and any call before setSize are ignored.
    if (!isValidPosition(position)) return
    // Forward onto or past endIndex: with 8 pages, window 1..4 and a move from 3 to 4, the strip
    // scrolls right and the window becomes 2..5, each end capped at pageCount - 1.
    if (position > endIndex - 1 && currentPosition < position) {
      smoothScrollBy(itemWidth, y.toInt())
      startIndex = min(startIndex + 1, pageCount - 1)
      endIndex = min(endIndex + 1, pageCount - 1)
    }
    // Backward below startIndex mirrors the forward case, scrolling left with each end floored at
    // 0.
    if (position < startIndex && currentPosition > position) {
      smoothScrollBy(-itemWidth, y.toInt())
      startIndex = max(startIndex - 1, 0)
      endIndex = max(endIndex - 1, 0)
    }

    currentPosition = position
    // Page 0 restores the starting window whatever the scroll history was.
    if (position == 0) {
      currentPosition = 0
      startIndex = 1
      endIndex = visibleCount - 1
    }
    // The last page of more than five pins the window to the final pages: for 8 pages, 8 - 5 + 1 =
    // 4, so 4..7.
    if (position == pageCount - 1 && position > visibleCount - 1) {
      startIndex = pageCount - visibleCount + 1
      endIndex = pageCount - 1
    }
  }

  private fun isValidPosition(position: Int): Boolean {
    return position >= 0 && pageCount - 1 >= position
  }

  /**
   * 重置ScrollView的位置和距离
   */
  fun resetScroll() {
    // The window indices are not touched here; they return to 1..4 only when scrollToPage(0) runs.
    scrollTo(0, 0)
    (layoutParams as FrameLayout.LayoutParams).leftMargin = 0
  }

  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    // Declining every touch means this view does not track drags itself.
    return false
  }
}
