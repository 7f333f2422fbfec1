/*
 * Feed cell with only the shared views from the base class and its default bindViews; bindItem
 * adds nothing.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;

import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.wenda.model.FeedBuzzQA;

public class NoImageHolder extends BaseFeedHolder {
  public NoImageHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {

  }
}
