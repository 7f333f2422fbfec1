package com.ss.android.application.article.detail.useraction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;

/**
 * A guide layout for the user to learn about swiping to find the related page
 * <p>
 * 滑动到相关页的引导界面
 */

public class SwipToRelatedGuide extends RelativeLayout {

    private View tipLayout;
    private TextView tipText;

    public SwipToRelatedGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is attached to this view, so the returned view is this guide itself. The tip
        // text is found among its children.
        tipLayout = inflate(getContext(), R.layout.swip_to_related_tip_layout, this);
        tipText = tipLayout.findViewById(R.id.swipe_to_next_tip);
    }
}
