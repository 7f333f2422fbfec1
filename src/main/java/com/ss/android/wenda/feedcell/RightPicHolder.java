/*
 * Feed cell with a thumbnail on the right that places the info row based on the title's line
 * count. bindItem caps the title at four lines, sizes the image to the constructor's width and
 * height, and loads the first thumbnail. It also registers a one-shot pre-draw listener on the
 * title. Once the title is laid out, fewer than four lines put the info layout left of the image
 * at the parent bottom; otherwise it goes below whichever of the image and title is taller.
 */
package com.ss.android.wenda.feedcell;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.wenda.model.FeedBuzzQA;

public class RightPicHolder extends BaseFeedHolder {
  private View infoLayout;
  private SSImageView rightPic;
  private final int imageHeight;
  private final int imageWidth;
  /**
   * Removes itself first, so it runs once per bind; returning true lets that frame draw.
   */
  private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
    @Override
    public boolean onPreDraw() {
      RightPicHolder.this.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
      // The title is capped at four lines, so 1 to 3 lines go left of the image and exactly 4 go
      // below.
      if (RightPicHolder.this.titleView.getLayout().getLineCount() < 4) {
        RightPicHolder.this.layoutInfoLeftOfImage();
      } else {
        RightPicHolder.this.layoutInfoBelowImage();
      }
      return true;
    }
  };

  public RightPicHolder(View view, int imageWidth, int imageHeight, FeedItemActionListener itemActionListener) {
    super(view, itemActionListener);
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    rightPic = (SSImageView) view.findViewById(R.id.right_pic);
    infoLayout = view.findViewById(R.id.info_layout);
  }

  @Override
  public void bindItem(FeedBuzzQA qaItem) {
    // With no thumbnails, no listener is added and no sizing happens, so the layout keeps its
    // previous state.
    if (CollectionUtils.isEmpty(qaItem.thumb_image_list)) {
      return;
    }

    // Removed before adding, so rebinding a recycled holder does not register the same listener
    // twice.
    titleView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    titleView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    titleView.setMaxLines(4);
    ViewGroup.LayoutParams layoutParams = rightPic.getLayoutParams();
    // Layout params are reassigned only when the size differs, which avoids a needless layout
    // request.
    if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
      layoutParams.width = imageWidth;
      layoutParams.height = imageHeight;
      rightPic.setLayoutParams(layoutParams);
    }

    GlideImageLoader.loadImage(context, qaItem.thumb_image_list.get(0), rightPic);
  }

  private void layoutInfoLeftOfImage() {
    RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
    // addRule changes the existing params; the other layout path resets LEFT_OF and
    // ALIGN_PARENT_BOTTOM to 0, so the two paths can alternate on a recycled view.
    infoParams.addRule(RelativeLayout.LEFT_OF, R.id.right_pic);
    infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    infoParams.addRule(RelativeLayout.BELOW, com.ss.android.R.id.title);
    infoLayout.setLayoutParams(infoParams);

    ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) rightPic.getLayoutParams();
    // The 10dp bottom margin belongs to this arrangement only; layoutInfoBelowImage sets it back
    // to 0.
    imgParams.bottomMargin = (int) UIUtils.dip2Px(context, 10.0f);
    rightPic.setLayoutParams(imgParams);
  }

  private void layoutInfoBelowImage() {
    RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
    // Goes below the taller view: an image 200px high and a title 150px high places the info
    // layout under the image.
    infoParams.addRule(RelativeLayout.BELOW, rightPic.getHeight() > titleView.getHeight() ? R.id.right_pic : com.ss.android.R.id.title);
    infoParams.addRule(RelativeLayout.LEFT_OF, 0);
    infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
    infoParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
    infoLayout.setLayoutParams(infoParams);

    ViewGroup.MarginLayoutParams imgParams = (ViewGroup.MarginLayoutParams) rightPic.getLayoutParams();
    imgParams.bottomMargin = 0;
    rightPic.setLayoutParams(imgParams);
  }
}
