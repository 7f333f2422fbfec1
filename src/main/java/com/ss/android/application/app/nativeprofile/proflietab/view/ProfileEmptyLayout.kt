/*
 * Empty-state view. Construction inflates empty_layout into this LinearLayout and keeps its icon
 * and text views, which setText and setIcon then update.
 */
package com.ss.android.application.app.nativeprofile.proflietab.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.SSImageView

class ProfileEmptyLayout constructor(
    context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {
    private var iconView: SSImageView? = null
    private var textView: TextView? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Passing this as the parent attaches the inflated layout, so root is this view itself.
        val root = View.inflate(getContext(), R.layout.empty_layout, this)
        iconView = root?.findViewById(R.id.empty_icon)
        textView = root?.findViewById(R.id.empty_text_view)
    }

    fun setText(@StringRes textRes: Int) {
        textView?.setText(textRes)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        // VectorDrawableCompat.create expects a vector resource and can return null.
        iconView?.setImageDrawable(VectorDrawableCompat.create(context!!.resources, iconRes, null))
    }
}
