package com.ss.android.application.article.view.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.uilib.base.SSImageView;

/** One image of a row of three in a feed cell: as high as it is wide. */
public class FeedThreeImageView extends SSImageView {
    public FeedThreeImageView(Context context) {
        super(context);
    }

    public FeedThreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
