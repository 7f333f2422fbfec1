/*
 * Inflates the comment input layout into this bar, makes the bar full width and as tall as its
 * content, and lets callers change the tip text it shows.
 */
package com.ss.android.application.article.detail.newdetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.article.pagenewark.R

class CommentToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    init {
        init()
    }

    fun init() {
        inflate(context, R.layout.comment_input_venus, this)
        layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        mCommentInputTips = findViewById(R.id.comment_input_tip)
    }

    /**
     * This is filled in by init during construction, and a lateinit property has no initializer,
     * so being declared below the init block does not reset it.
     */
    private lateinit var mCommentInputTips : TextView

    fun setCommentTipText(commentInputTips: String) {
        mCommentInputTips.text = commentInputTips
    }
}
