/*
 * Status widget with three exclusive states: a percent text with a progress bar, an icon only, or
 * nothing shown. The progress field mirrors the last percent displayed. Showing the icon or hiding
 * everything resets it to 0, so getProgress reports 0 whenever no bar is visible.
 */
package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class MyDownloadProcessStatusView extends LinearLayout {

    private TextView statusText;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private View statusLayout;

    private int progress;

    public MyDownloadProcessStatusView(Context context) {
        this(context, null);
    }

    public MyDownloadProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // View.inflate with this as the root attaches the layout and returns the root itself, so
        // statusLayout is this view, and hiding it hides the whole widget.
        statusLayout = inflate(getContext(), R.layout.my_download_process_status_layout, this);
        statusText = (TextView) statusLayout.findViewById(R.id.download_status_text);
        progressBar = (ProgressBar) statusLayout.findViewById(R.id.download_status_progress);
        statusIcon = (ImageView) statusLayout.findViewById(R.id.download_status_icon);
    }

    /**
     * A negative percent is ignored and leaves the current state as it is. There is no upper clamp
     * on the text: 120 shows "120%", while ProgressBar caps the bar at its max.
     */
    public void setProgress(int percent) {
        if(percent >= 0) {
            ViewUtils.setVisibility(statusLayout, View.VISIBLE);
            ViewUtils.setVisibility(statusIcon, View.GONE);
            ViewUtils.setVisibility(statusText, View.VISIBLE);
            ViewUtils.setVisibility(progressBar, View.VISIBLE);
            statusText.setText(percent + "%");
            progressBar.setProgress(percent);
            progress = percent;
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Only the outer view is hidden. The children keep their last visibility until setProgress or
     * showIcon sets them again.
     */
    public void hideAll() {
        ViewUtils.setVisibility(statusLayout, View.GONE);
        progress = 0;
    }

    public void showIcon() {
        ViewUtils.setVisibility(statusLayout, View.VISIBLE);
        ViewUtils.setVisibility(statusText, View.GONE);
        ViewUtils.setVisibility(statusIcon, View.VISIBLE);
        // The bar is made INVISIBLE rather than GONE, so it keeps its space while the icon is
        // shown. The text, by contrast, collapses.
        ViewUtils.setVisibility(progressBar, View.INVISIBLE);
        progress = 0;
    }
}
