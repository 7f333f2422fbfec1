/*
 * Provides a profile title bar with back, title, share and more controls, inflated into itself at
 * construction. By default back finishes the hosting Activity. setClickListener replaces that
 * default and routes back, share and more taps to one listener.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ss.android.article.pagenewark.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class ProfileTabTitleLayout constructor(context: Context?, attr: AttributeSet? = null) : RelativeLayout(context, attr) {

    private var backButton: ImageView? = null
    private var titleView: SSTextView? = null
    private var shareLayout: LinearLayout? = null
    private var shareButton: SSImageView? = null
    private var moreLayout: LinearLayout? = null
    private var moreButton: SSImageView? = null

    init {
        initViews()
    }

    private fun initViews() {
        val v = View.inflate(context, R.layout.bottom_tab_profile_header_title_layout, this)

        backButton = v?.findViewById(R.id.profile_back)
        titleView = v?.findViewById(R.id.profile_title)
        shareLayout = v?.findViewById(R.id.profile_share_layout)
        shareButton = v?.findViewById(R.id.profile_share)
        moreLayout = v?.findViewById(R.id.profile_more_layout)
        moreButton = v?.findViewById(R.id.profile_more)

        backButton?.setOnClickListener {
            // When the view was built with a non-Activity context, back does nothing.
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
    }

    fun setBackVisible(visibility: Boolean) {
        ViewUtils.setVisibility(backButton, if (visibility) View.VISIBLE else View.GONE)
    }

    fun setText(text: String?) {
        titleView?.setText(text)
    }

    /**
     * Only the share icon is shown or hidden; the enclosing shareLayout, which receives the click
     * listener, keeps its own visibility. setMoreVisible works the same way for the more icon.
     */
    fun setShareVisible(visibility: Boolean) {
        ViewUtils.setVisibility(shareButton, if (visibility) View.VISIBLE else View.GONE)
    }

    fun setMoreVisible(visibility: Boolean) {
        ViewUtils.setVisibility(moreButton, if (visibility) View.VISIBLE else View.GONE)
    }

    /**
     * The listener receives the back view itself and the two wrapping layouts, so it can tell them
     * apart by view.
     */
    fun setClickListener(listener: OnClickListener?) {
        backButton?.setOnClickListener(listener)
        shareLayout?.setOnClickListener(listener)
        moreLayout?.setOnClickListener(listener)
    }

}
