/*
 * Inflates the large-image video cover layout and caches its title, duration, view count, play and
 * save-video views in public fields for callers to bind; it holds no logic of its own.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.android.article.pagenewark.R;

public class FeedLargeImageLayoutView extends ConstraintLayout {

    public TextView titleText;
    public TextView timeText;
    public View timeLayout;
    public ImageView timeIcon;
    public TextView viewCountText;
    public ImageView playIcon;
    public ImageView saveVideoIcon;
    public View saveVideoProgress;

    public FeedLargeImageLayoutView(Context context) {
        this(context, null);
    }

    public FeedLargeImageLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated once per instance.
     */
    public FeedLargeImageLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout attaches to this view, so the findViewById calls below find its children.
        inflate(getContext(), R.layout.feed_large_image_layout, this);
        titleText = (TextView) findViewById(R.id.video_cover_title);
        timeLayout = findViewById(R.id.video_cover_time_layout);
        timeText = (TextView) findViewById(R.id.video_cover_time_txt);
        timeIcon = (ImageView) findViewById(R.id.video_cover_time_icon);
        viewCountText = (TextView) findViewById(R.id.video_view_count_txt);
        playIcon = (ImageView) findViewById(R.id.video_cover_play_icon);
        saveVideoIcon = (ImageView) findViewById(R.id.feed_save_video_icon);
        saveVideoProgress = findViewById(R.id.feed_save_video_progress);
    }
}
