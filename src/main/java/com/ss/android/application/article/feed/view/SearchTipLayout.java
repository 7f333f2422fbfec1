/*
 * Builds a search prompt bar in code, and both constructors end in initView. initView sets a
 * background color, inflates the search tip layout into this FrameLayout, and sets up its input
 * text view. The input view gets a small search icon on its left side and hint text made by
 * filling the search_hint string with search_hint_name.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.application.app.icon.IconDrawables;
import com.ss.android.media.R;

public class SearchTipLayout extends FrameLayout {

  private View contentView;
  private TextView inputView;

  public SearchTipLayout(Context context) {
    this(context, null);
  }

  public SearchTipLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    this.setBackgroundColor(getResources().getColor(R.color.swipe_refresh_layout_bg));
    // With this layout passed as root, inflate returns that root, so contentView is this view and
    // findViewById searches the newly added children.
    contentView =
        inflate(getContext(), com.ss.android.article.pagenewark.R.layout.search_tip_layout, this);
    inputView = (TextView) contentView.findViewById(
        com.ss.android.article.pagenewark.R.id.search_tip_input);
    inputView.setCompoundDrawablesWithIntrinsicBounds(IconDrawables.smallSearchIcon(getContext()),
        null, null, null);
    inputView.setText(getResources().getString(com.ss.android.R.string.search_hint,
        getResources().getString(com.ss.android.R.string.search_hint_name)));
  }
}
