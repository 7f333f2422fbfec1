/*
 * Builds one bottom tab by inflating the layout id returned by
 * FeedLayoutIds.bottomTabCustomViewLayout() into this view and caching its icon, label, badge, dot
 * and refreshing views in public fields. FeedTabLayout creates these views, and callers bind them
 * through the fields.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

public class FeedTabItemView extends RelativeLayout {
    public ViewGroup rootView;
    public SSImageView iconView;
    public SSTextView labelView;
    public SSTextView badgeView;
    public SSTextView secondaryIcon;
    public SSImageView dotView;
    public ViewGroup refreshingViewStub;
    public ProgressBar refreshingProgressBar;
    public ProgressBar refreshingHighlightProgressBar;

    public FeedTabItemView(Context context) {
        this(context, null);
    }

    public FeedTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once.
     */
    public FeedTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        rootView =
                (ViewGroup) inflate(getContext(), FeedLayoutIds.bottomTabCustomViewLayout(), this);
        iconView = rootView.findViewById(R.id.bottom_tab_icon);
        labelView = rootView.findViewById(R.id.bottom_tab_text);
        badgeView = rootView.findViewById(R.id.bottom_tab_badge);
        secondaryIcon = rootView.findViewById(R.id.bottom_tab_badge_for_buzz_share);
        dotView = rootView.findViewById(R.id.bottom_tab_badge_dot);
        refreshingViewStub = rootView.findViewById(R.id.refreshing_viewstub);
        refreshingProgressBar = rootView.findViewById(R.id.refreshing_progress_bar);
        refreshingHighlightProgressBar =
                rootView.findViewById(R.id.refreshing_progress_bar_highlight);
    }
}
