/*
 * Shows a direction icon, a time label and a seek bar while seeking. Both icons are built once in
 * init, so updateIndicator only toggles visibility, swaps the cached icon and sets progress and
 * text.
 */
package com.ss.android.application.article.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.article.pagenewark.R;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.base.SSImageView;

/**
 * Video view seek indicator when sliding left or right
 */
public class VideTimeMoveIndicatorView extends RelativeLayout {
    private View root;
    private SeekBar progressBar;
    private TextView timeText;
    private SSImageView directionImage;
    /**
     * Both drawables are cached so updates never rebuild them.
     */
    private Drawable forwardIcon;
    private Drawable rewindIcon;

    public VideTimeMoveIndicatorView(Context context) {
        this(context, null);
    }

    public VideTimeMoveIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        root = inflate(getContext(), R.layout.video_time_move_indicator_view, this);
        directionImage = root.findViewById(R.id.video_direction_img);
        timeText = root.findViewById(R.id.video_time_move_textview);
        progressBar = root.findViewById(R.id.video_fullscreen_seekbar);
        // With the feature check off, each icon is a white icon-font glyph; with it on, a vector
        // drawable from resources is used.
        if (!AppFeatureCheck.isEnabled()) {
            forwardIcon = new IconFontBuilder(getContext())
                    .setText(com.ss.android.media.R.string.if_fast_forward)
                    .setColor(Color.WHITE).build();
        } else {
            forwardIcon = VectorDrawableCompat.create(getResources(),
                    R.drawable.vector_ic_video_faset_forward, null);
        }
        if (!AppFeatureCheck.isEnabled()) {
            rewindIcon = new IconFontBuilder(getContext())
                    .setText(com.ss.android.media.R.string.if_fast_rewind)
                    .setColor(Color.WHITE).build();
        } else {
            rewindIcon = VectorDrawableCompat.create(getResources(),
                    R.drawable.vector_ic_video_faset_rewind, null);
        }
    }

    public void updateIndicator(boolean forward, int process, String timeLable) {
        // A null or empty label hides all three children. INVISIBLE keeps their space, so the
        // layout does not shift when they reappear.
        if (TextUtils.isEmpty(timeLable)) {
            directionImage.setVisibility(INVISIBLE);
            timeText.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            directionImage.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            if (forward) {
                directionImage.setImageDrawable(forwardIcon);
            } else {
                directionImage.setImageDrawable(rewindIcon);
            }
            // process is read against the seek bar's max, and SeekBar clamps it to its range; on a
            // max of 100, a value of 50 puts the thumb in the middle.
            progressBar.setProgress(process);
            timeText.setText(timeLable);
        }

    }
}
