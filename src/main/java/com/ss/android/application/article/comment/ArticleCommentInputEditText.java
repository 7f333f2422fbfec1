/*
 * Subclasses AppCompatEditText without adding behaviour; the constructors pass straight to the
 * superclass so the field can be built in code or inflated from layout XML.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the comment dialogs.
 */
public class ArticleCommentInputEditText extends AppCompatEditText {
    public ArticleCommentInputEditText(Context context) {
        super(context);
    }

    public ArticleCommentInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCommentInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
