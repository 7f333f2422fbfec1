/*
 * Holds a single progress bar whose level callers set through setProcess.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ss.android.article.pagenewark.R;

/**
 * Video view seek indicator when sliding up or down
 */
public class VideoTouchMoveIndicatorView extends LinearLayout {
    private View root;
    private ProgressBar progressBar;

    public VideoTouchMoveIndicatorView(Context context) {
        this(context, null);
    }

    public VideoTouchMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // With this view as parent, inflate attaches the layout here and returns this view, so
        // root is the indicator itself.
        root = inflate(getContext(), R.layout.video_touch_move_indicator_view, this);
        progressBar = root.findViewById(R.id.indicator_progressbar);
    }

    /**
     * The value is read against the bar's max and clamped to its range; for example, 30 on a max
     * of 100 fills 30%.
     */
    public void setProcess(int process) {
        progressBar.setProgress(process);
    }
}
