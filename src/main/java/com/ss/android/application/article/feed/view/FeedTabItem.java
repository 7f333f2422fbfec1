package com.ss.android.application.article.feed.view;

import android.view.View;

import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

/**
 * One tab of the bottom bar: its id, whether it can be selected, how it was last entered, the tag
 * of its fragment, and the views of its FeedTabItemView that the activity updates.
 */
public class FeedTabItem {
    public final boolean enabled;
    public int tabId;
    /** How the tab was entered: 0 a click, 1 and 2 opened by the app. */
    public int enterType;
    public String fragmentTag;
    public FeedTabItemView itemView;
    public SSImageView iconView;
    public SSTextView labelView;
    public SSTextView badgeView;
    public SSImageView dotView;
    public View secondaryIcon;

    public FeedTabItem(boolean enabled) {
        this.enabled = enabled;
    }
}
