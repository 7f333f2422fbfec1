package com.ss.android.application.article.detail.newdetail.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The comment area's title ("Comments") kept in view above the comment list of a detail page
 * while the list's own title row has scrolled away. attachTo puts it in the list's container,
 * right above the list; show and hide only act once it is attached.
 */
public class CommentHeader {
    private TextView titleView;

    /**
     * Places the title in the list's container and shows it. In a LinearLayout it goes in as the
     * row just above the list; in any other container it is drawn over the list's top edge.
     */
    public void attachTo(ListView listView) {
        if (listView == null) {
            return;
        }
        ViewParent parent = listView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) parent;
        if (titleView == null) {
            titleView = (TextView) LayoutInflater.from(listView.getContext())
                    .inflate(com.ss.android.article.pagenewark.R.layout.comment_list_header, container, false);
            titleView.setText(com.ss.android.article.pagenewark.R.string.detail_comments_title);
            titleView.setBackgroundColor(0xFFFFFFFF);
        }
        if (titleView.getParent() != container) {
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            if (container instanceof LinearLayout) {
                container.addView(titleView, container.indexOfChild(listView));
            } else {
                container.addView(titleView);
                titleView.setTranslationY(listView.getTop());
            }
        }
        titleView.setVisibility(View.VISIBLE);
    }

    public void show() {
        if (titleView != null && titleView.getParent() != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }
}
