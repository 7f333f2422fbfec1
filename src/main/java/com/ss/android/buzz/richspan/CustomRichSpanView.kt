/*
 * Shows a title as text with clickable, colored spans: an optional "@author " prefix, plus
 * rich-span ranges shifted to sit after that prefix. Call setAuthor before setRichText, or the
 * prefix is left out. Touches go through RichSpanMovementMethod, which sets linkHit when a touch
 * lands on a span. onTouchEvent clears linkHit at the start of each event, and performClick then
 * skips the view's own click for that touch.
 */
package com.ss.android.buzz.richspan

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.article.buzz.base.R
import com.ss.android.buzz.BuzzAuthor
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.feed.component.listener.ClickListener
import com.ss.android.uilib.base.SSTextView

@SuppressLint("all")
class CustomRichSpanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SSTextView(context, attrs, defStyleAttr) {

  private var authorSpanItem: RichSpan.RichSpanItem? = null
  private var authorName: String = ""

  /**
   * Written by RichSpanMovementMethod inside the same touch dispatch, and read by performClick.
   */
  var linkHit: Boolean = false

  override fun performClick(): Boolean {
    if (linkHit) return true
    return super.performClick()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    linkHit = false
    return super.onTouchEvent(event)
  }

  fun setAuthor(author: BuzzAuthor?) {
    // A null author keeps the name and span from any earlier call.
    if (author == null) {
      return
    }

    authorName = author.name ?: ""

    // The span runs from offset 0 over the name's length; setRichText reads only its url.
    authorSpanItem = RichSpan.RichSpanItem(author.link ?: "", 0, author.name?.length ?: 0, 0, null, null)
  }

  fun setRichText(displayTitle: String, richSpan: RichSpan?, showAuthor: Boolean, callback: ClickListener) {
    if (showAuthor) {
      var source :CharSequence = displayTitle
      var spanAuthor: ClickableSpan? = null

      if (authorName.isNotBlank()) {
        source  = "@$authorName $displayTitle"
      }

      val spannable = SpannableStringBuilder(source)

      authorSpanItem?.let {
        if (authorName.isNotBlank()) {
          spanAuthor = UrlClickableSpan(it.url, callback)
          val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.c7))
          // The range ends at authorName.length + 1 so it takes in the leading '@'; for example,
          // the name "bob" covers "@bob" at 0..4.
          spannable.setSpan(colorSpan, 0, authorName.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          spannable.setSpan(spanAuthor, 0, authorName.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      }

       richSpan?.let { rs ->
         rs.items?.forEach {
            if (it == null) return@forEach
            val span: ClickableSpan = UrlClickableSpan(it.url, callback)

            val colorSpan = ForegroundColorSpan(context.resources.getColor(R.color.c7))

            // Shift item offsets past the "@author " prefix when it is shown
            val authorOffset = if(authorName.isNotBlank()) authorName.length + 2 else 0
            // For the name "bob" the prefix "@bob " is 5 characters, so an item starting at 3
            // moves to 8.
            var start = it.start + authorOffset

            // Clamping keeps start and end within 0..spannable.length with start never after end,
            // because setSpan throws on bounds that are out of range or reversed.
            if (start < 0 )
              start = 0

            var end = start + it.length

            if (end > spannable.length) {
              end = spannable.length
            } else if(end < 0) {
              end = 0
            }

            if (start > end) {
              start = end
            }

            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
      }

      setText(spannable)
      // The shared movement method dispatches span clicks and raises linkHit.
      movementMethod = RichSpanMovementMethod.getInstance()
      setHighlightColor(Color.TRANSPARENT)
    } else {
      // This plain-text path leaves any movement method and highlight color set by an earlier rich
      // call in place.
      text = displayTitle
    }
  }
}
