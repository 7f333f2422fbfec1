/*
 * Feed cell with a small right thumbnail and info views found inside info_layout. The title's line
 * cap depends on font settings and is applied before each base bindData, and again after a
 * user-state change.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.wenda.model.FeedBuzzQA;

public class SmallPicHolder extends BaseFeedHolder {
  private SSImageView rightPic;

  @Override
  public void bindData(CellRef cellRef) {
    // The cap is applied before super.bindData, so the title text is set under the current limit.
    updateMaxLines();
    super.bindData(cellRef);
  }

  public SmallPicHolder(View view, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
    rightPic = (SSImageView) view.findViewById(R.id.right_pic);
  }

  @Override
  protected void bindViews(View view) {
    bindInfoViews();
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {
    if (CollectionUtils.isEmpty(qaItem.thumb_image_list)) {
      return;
    }

    GlideImageLoader.loadImageWithPlaceholder(context, qaItem.thumb_image_list.get(0), rightPic, R.drawable.venus_default_simple_image_placeholder);
  }

  @Override
  public void onUserUpdated(MineState mineState) {
    // Only a changed state triggers the re-cap and title refresh.
    if (mineState.hasChanged()) {
      updateMaxLines();
      refreshTitle();
    }
  }

  private void updateMaxLines() {
    int rawFontSize = StartInitConfig.getInstance().fontSetting.fontSize;
    int fontSizeSetting = AppData.getInstance().getFontSize();
    // Four lines only for raw size 16 with setting 0; for example, 16 with setting 1 gives three.
    if (rawFontSize == 16 && fontSizeSetting == 0) {
      titleView.setMaxLines(4);
    } else {
      titleView.setMaxLines(3);
    }
  }
}
