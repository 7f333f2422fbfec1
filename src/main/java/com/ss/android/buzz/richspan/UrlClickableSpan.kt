/*
 * A clickable span drawn without underline that passes its stored url to the ClickListener when
 * tapped.
 */
package com.ss.android.buzz.richspan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ss.android.buzz.feed.component.listener.ClickListener

class UrlClickableSpan (private val mUrl: String, private val callBack: ClickListener) : ClickableSpan() {
  override fun updateDrawState(ds: TextPaint?) {
    ds?.isUnderlineText = false
  }

  override fun onClick(widget: View) {
    callBack.onClick(mUrl)
  }
}
