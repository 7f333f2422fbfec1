/*
 * A LinkMovementMethod variant that hit-tests down and up touches against ClickableSpans. It fires
 * the first span's onClick on up and consumes both events. It also flags a CustomRichSpanView so
 * that view's own click is skipped. All other events go to LinkMovementMethod, and getInstance
 * hands out one shared instance.
 */
package com.ss.android.buzz.richspan

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class RichSpanMovementMethod : LinkMovementMethod() {

  companion object {

    private val instance = RichSpanMovementMethod()

    fun getInstance(): RichSpanMovementMethod {
     return instance
    }
  }

  override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
    var eventHandled: Boolean = false
    val current = event.action
    if ((current == MotionEvent.ACTION_UP) || (current == MotionEvent.ACTION_DOWN)) {
      val x = event.x.toInt()
      val y = event.y.toInt()

      // Removes padding and adds scroll to move the touch into layout coordinates, then maps it to
      // a line and a character offset.
      val xL = x - widget.totalPaddingLeft
      val yT = y - widget.totalPaddingTop

      val xLS = xL + widget.scrollX
      val yTS = yT + widget.scrollY

      val layout = widget.layout
      val line = layout.getLineForVertical(yTS)
      val off = layout.getOffsetForHorizontal(line, xLS.toFloat())

      val links: Array<ClickableSpan> = buffer.getSpans(off, off, ClickableSpan::class.java)
      if (links.isNotEmpty()) {
        if (current == MotionEvent.ACTION_UP) {
          links[0].onClick(widget)
        }
        eventHandled = true
        if (widget is CustomRichSpanView) {
          widget.linkHit = true
        }
      } else {
        // A touch that misses every span clears any selection before the default handling.
        Selection.removeSelection(buffer)
      }
    }
    if (!eventHandled) {
      eventHandled = super.onTouchEvent(widget, buffer, event)
    }
    return eventHandled
  }
}
