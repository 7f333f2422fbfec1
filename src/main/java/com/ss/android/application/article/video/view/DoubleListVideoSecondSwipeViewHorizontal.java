package com.ss.android.application.article.video.view;

import android.content.Context;

import com.ss.android.article.pagenewark.R;

/** The second swipe guide of a horizontal list of small videos: a hand swiping left. */
public class DoubleListVideoSecondSwipeViewHorizontal extends LiveVideoSwipeIntroView {
    public DoubleListVideoSecondSwipeViewHorizontal(Context context) {
        super(context);
        setImageResource(R.drawable.detail_video_hand_left);
    }
}
