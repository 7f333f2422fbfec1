/*
 * Turns horizontal touches into a thumb position and a progress value for a video seek bar. After
 * inflation it finds its thumb, background, overlay and foreground children by id. While it is
 * enabled it intercepts every touch, so its children never see them. Each down, move or up centers
 * the thumb under the finger within the layout width, moves the overlay to the same offset and
 * passes the progress to the SeekChangeListener. VideoSeekHelper gets the background and overlay
 * views from it to build the frame strip.
 */
package com.ss.android.mediamaker.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.media.R;
import com.ss.android.media.base.common.view.AlphaImageView;
import com.ss.android.utils.kit.Logger;

public class SeekFrameLayout extends FrameLayout {

    private SeekChangeListener seekChangeListener;

    public interface SeekChangeListener {
        void onSeekChanged(MotionEvent event, float progress);
    }

    private static final String LOG_TAG = "SeekFrameLayout";
    private View thumbLayout;    // ThumbView 的layout
    private View backgroundView;
    private SeekFrameBackgroundView seekFrameBackgroundView; // 覆盖层
    private AlphaImageView foregroundView;
    private int layoutWidth;
    private int layoutHeight;

    /**
     * This flag is package-private. When it is false, or the view is disabled, touches go to the
     * children as usual.
     */
    boolean interceptEnabled = true;

    public SeekFrameLayout(Context context) {
        super(context);
    }

    public SeekFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size offered by the parent is stored and used as the track width for clamping.
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbLayout = findViewById(R.id.thumb_view_layout);
        backgroundView = findViewById(R.id.background_view);
        seekFrameBackgroundView = (SeekFrameBackgroundView) findViewById(R.id.seek_frame_back_view);
        foregroundView = (AlphaImageView) findViewById(R.id.foreground_stub);
        // The foreground image is kept in its pressed state.
        foregroundView.setPressed(true); // show thumbview
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first down event sends the whole gesture to onTouchEvent instead
        // of the children.
        return interceptEnabled && isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interceptEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                updateThumbPosition(event);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 根据Seek 移动 更新 ThumbView 位置
     */
    private void updateThumbPosition(MotionEvent event) {
        Logger.logDebug(LOG_TAG, "MotionEvent x = " + event.getX() + ", y = " + event.getY());
        int thumbWidth = thumbLayout.getMeasuredWidth();
        // This centers the thumb under the finger, e.g. x = 600 with a 120 px thumb gives offset
        // 540.
        float thumViewOffsetX = event.getX() - (float) thumbWidth / 2;
        if (thumViewOffsetX < 0) {
            thumbLayout.setX(0);
            seekFrameBackgroundView.setCurrentPercent(0);
        } else if (thumViewOffsetX > layoutWidth - thumbWidth) {
            thumbLayout.setX(layoutWidth - thumbWidth);
            // The overlay gets the clamped pixel offset, the same value the thumb is moved to.
            seekFrameBackgroundView.setCurrentPercent(layoutWidth - thumbWidth);
        } else {
            thumbLayout.setX(thumViewOffsetX);
            seekFrameBackgroundView.setCurrentPercent((int) thumViewOffsetX);
        }

        // Computed from the clamped offset, so the listener gets values from 0 to 1.
        // E.g. layout 1080, thumb 120, x = 600 gives 540 / 960 = 0.5625.
        float currentPercent = Math.max(0, Math.min(thumViewOffsetX, layoutWidth - thumbWidth)) / (layoutWidth - thumbWidth);
        if (seekChangeListener != null) {
            seekChangeListener.onSeekChanged(event, currentPercent);
        }
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.seekChangeListener = listener;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public SeekFrameBackgroundView getSeekFrameBackgroundView() {
        return seekFrameBackgroundView;
    }
}
