/*
 * Pairs one tab view in a FeedTabLayout with its fixed position and an optional FeedTabItem.
 * performClick passes the held view to the layout's onClick handler.
 */
package com.ss.android.application.article.feed.view;

public class FeedTabItemHolder {
  private FeedTabLayout tabLayout;
  private FeedTabItemView itemView;
  /**
   * Null until setTabItem is called.
   */
  private FeedTabItem listener;
  private int position;

  public FeedTabItemHolder(FeedTabLayout layout, FeedTabItemView itemView, int position) {
    this.tabLayout = layout;
    this.itemView = itemView;
    this.position = position;
  }

  public FeedTabItemView getItemView() {
    return itemView;
  }

  public void setTabItem(FeedTabItem listener) {
    this.listener = listener;
  }

  public FeedTabItem getListener() {
    return listener;
  }

  public void performClick() {
    tabLayout.onClick(itemView);
  }

  public int getPosition() {
    return position;
  }
}
