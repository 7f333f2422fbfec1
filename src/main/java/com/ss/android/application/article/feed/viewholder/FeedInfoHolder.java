/*
 * Plain holder for an article info bar's views. The cards fill it from FeedInfoLayoutView fields
 * under other names; for example, dividerView holds the comment icon.
 */
package com.ss.android.application.article.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FeedInfoHolder {
    public View root;
    public TextView countView;
    public TextView titleView;
    public TextView commentCountView;
    public ImageView imageView;
    public TextView ellipsisView;
    public View dividerView;
    public TextView sourceView;
    public TextView durationView;
    public TextView timeView;
}
