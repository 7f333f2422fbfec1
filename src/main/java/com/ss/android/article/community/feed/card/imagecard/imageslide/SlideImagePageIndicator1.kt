/*
 * Shows one dot per page in a LinearLayout and marks the current page through the View selected
 * state. Dot size and margin are read once from styled attributes in init. setPageCount rebuilds
 * the dots, and setCurrentPage moves the selection. reset empties the dot list and sets the page
 * count to zero but leaves the inflated dots attached, so setCurrentPage does nothing until
 * setPageCount runs again.
 */
package com.ss.android.article.community.feed.card.imagecard.imageslide

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ss.android.article.pagenewark.R
import com.ss.android.utils.JsonUtils

class SlideImagePageIndicator1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
  private var pageCount = 0
  private var currentIndex = 0
  private var dotStart = 0
  private val dotViews:MutableList<View> = arrayListOf()
  private val animators:MutableList<ObjectAnimator> = arrayListOf()
  private val maxDots = 5
  private var defaultSpacing = JsonUtils.dp2px(14, context).toInt()
  private var dotStyle: Int = 0
  private var dotSize: Int = 0
  private var dotMargin: Int = 0
  private var dotPadding: Int = 0
  private lateinit var inflater: LayoutInflater

  init {
    // Missing attributes fall back to 0, so a layout that sets no size produces zero-sized dots.
    val ta: TypedArray? = context.obtainStyledAttributes(
        attrs, R.styleable.SlideImagePageIndicator, defStyle, 0
    )
    if (ta != null) {
      dotStyle = ta.getInteger(
          0, 0
      )
      dotSize = ta.getDimensionPixelSize(
          1, 0
      )
      dotMargin = ta.getDimensionPixelSize(
          2, 0
      )
      dotPadding = ta.getDimensionPixelSize(
          3, 0
      )
      ta.recycle()
    }
    inflater = LayoutInflater.from(context)
  }

  fun setPageCount(count: Int) {
    // A zero or negative count keeps the current dots and count.
    if (count <= 0) return
    pageCount = count
    dotViews.clear()
    // Old dots are removed before new ones are inflated, so repeated calls don't stack dots.
    this.removeAllViews()
    dotStart = 0

    for (i in 0 until pageCount) {
        addDot(i)
    }
  }

  private fun addDot(i: Int) {
    // Inflating with attachToRoot false lets the dot be added with the square, evenly margined
    // params built below.
    val dot: View = inflater.inflate(R.layout.slide_image_dot_view, this, false)
    val params = LayoutParams(dotSize, dotSize).apply {
      setMargins(dotMargin, dotMargin, dotMargin, dotMargin)
    }
    // Only the first dot starts selected, matching page 0.
    dot.isSelected = i == 0
    dotViews.add(dot)
    addView(dot, params)
  }

  fun setCurrentPage(page: Int) {
    // Pages outside 0 until pageCount are ignored, which also covers the state after reset.
    if (page in 0 until pageCount ) {
      selectDot(page)
      currentIndex = page
      Log.d("SlideImagePageIndicator", "----$page------")
    }
  }

  private fun selectDot(index: Int) {
    if (index > pageCount -1) return
    // Clearing every dot first leaves exactly one selected.
    deselectAll()
    dotViews[index].isSelected = true
    dotViews[index].visibility = View.VISIBLE
  }

  fun reset() {
    dotViews.clear()
    pageCount = 0
    animators.clear()
  }

  private fun deselectAll() {
    for (index in dotViews.indices) {
      dotViews[index].isSelected = false
    }
  }
}
