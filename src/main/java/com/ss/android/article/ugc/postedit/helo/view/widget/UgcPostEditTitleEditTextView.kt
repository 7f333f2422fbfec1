/*
 * An edit text that stops its parent from intercepting a touch gesture once its own touch handling
 * has consumed an event.
 */
package com.ss.android.article.ugc.postedit.helo.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText

class UgcPostEditTitleEditTextView : AppCompatEditText {
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    override fun onTouchEvent(event : MotionEvent?) : Boolean {
        val canConsume = super.onTouchEvent(event)
        // Only a consumed event blocks the parent, and the block lasts until the current gesture
        // ends.
        if (canConsume && parent is ViewGroup) {
            (parent as ViewGroup).requestDisallowInterceptTouchEvent(true)
        }
        return canConsume
    }
}
