/*
 * Feed cell with no image that finds its views inside info_layout; bindItem adds nothing beyond
 * the base binding.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;

import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.wenda.model.FeedBuzzQA;

public class TextOnlyHolder extends BaseFeedHolder {
  public TextOnlyHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
  }

  @Override
  protected void bindViews(View view) {
    bindInfoViews();
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {

  }
}
