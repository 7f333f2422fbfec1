/*
 * Groups the views of a detail action bar: share, dig, bury, comment, more and share count.
 * bindViews fills four of them from the cell_info ids, leaving buryView and shareCountView for
 * other code such as the GIF card to set.
 */
package com.ss.android.application.article.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.DetailActionItemView;

public class DetailActionsHolder {
    public View moreView;
    public DetailActionItemView shareView;
    public DetailActionItemView digView;
    public DetailActionItemView buryView;
    public DetailActionItemView commentView;
    public TextView shareCountView;

    public void bindViews(View rootView) {
        digView = rootView.findViewById(R.id.cell_info_dig_item);
        commentView = rootView.findViewById(R.id.cell_info_comment_item);
        shareView = rootView.findViewById(R.id.cell_info_share_item);
        moreView = rootView.findViewById(R.id.cell_info_more_item);
    }
}
