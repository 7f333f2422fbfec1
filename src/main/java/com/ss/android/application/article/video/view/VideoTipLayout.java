/*
 * Inflates its icon and text once at construction; setTip then restyles the background, image and
 * text in one call.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

/**
 * A tip layout which contain a icon and text
 */
public class VideoTipLayout extends LinearLayout {
    private LinearLayout root;
    private SSImageView imageView;
    private SSTextView tipView;

    public VideoTipLayout(Context context) {
        super(context);
        init();
    }

    public VideoTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns the parent passed in, so root is this layout
        // itself.
        root = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.video_tip_layout, this, true);
        imageView = root.findViewById(R.id.image_view);
        tipView = root.findViewById(R.id.tip_view);
    }

    /**
     * All three arguments are resource ids, applied to this layout's background, the icon and the
     * text; a text id that does not resolve makes setText throw.
     */
    public void setTip(int backgroundRes, int imageRes, int textRes) {
        imageView.setImageResource(imageRes);
        root.setBackgroundResource(backgroundRes);
        tipView.setText(textRes);
    }
}
