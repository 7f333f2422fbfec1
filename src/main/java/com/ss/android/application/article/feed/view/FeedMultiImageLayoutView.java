/*
 * Shows three images side by side in a horizontal row, sizing each once at construction from the
 * screen width, and exposes them through getImageViews so callers can load them.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedMultiImageLayoutView extends LinearLayout {
    private View rootView;
    private SSImageView[] imageViews = new SSImageView[3];

    public FeedMultiImageLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FeedMultiImageLayoutView(Context context) {
        this(context, null);
    }

    public FeedMultiImageLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(HORIZONTAL);

        rootView = inflate(getContext(), R.layout.feed_image_layout, this);
        imageViews[0] = (SSImageView) rootView.findViewById(R.id.item_image_0);
        imageViews[1] = (SSImageView) rootView.findViewById(R.id.item_image_1);
        imageViews[2] = (SSImageView) rootView.findViewById(R.id.item_image_2);

        // Example: a 1080px screen at 3px per dp gives (1080 - 6) / 3 = 358 wide and 358 * 192 /
        // 268 = 256 high after integer division.
        int showImageWidth =  (ViewUtils.getScreenWidth(getContext()) - (int)ViewUtils.dpToPx(getContext(), 2)) / 3;
        int showImageHeight =  showImageWidth * 192 / 268;
        for (SSImageView imageView : imageViews) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = showImageWidth;
            params.height = showImageHeight;
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Returns the field array itself, not a copy.
     */
    public SSImageView[] getImageViews() {
        return imageViews;
    }
}
