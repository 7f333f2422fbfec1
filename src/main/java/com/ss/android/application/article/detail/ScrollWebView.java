package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.framework.hybird.SSWebView;

/**
 * The web view of a detail page, scrolled inside an AbsDetailScrollView.
 */
public class ScrollWebView extends SSWebView {
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
