/*
 * Makes an image view keep a fixed width-to-height ratio by correcting the size measured by the
 * base view. Two styled attributes are read once, at construction: a mode and a ratio. After the
 * normal measure pass, onMeasure keeps one measured side and derives the other from it.
 */
package com.ss.android.application.article.detail.useraction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSImageView;

public class AspectRatioSSImageView extends SSImageView {
  /**
   * Stays 0, which turns correction off, only if the attribute read never runs; when it does run,
   * an unset mode falls back to 1.
   */
  private int ratioMode = 0;
  private float aspectRatio;

  public AspectRatioSSImageView(Context context) {
    super(context);
    loadAttributes(context, null, 0);
  }

  public AspectRatioSSImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    loadAttributes(context, attrs, 0);
  }

  public AspectRatioSSImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    loadAttributes(context, attrs, defStyleAttr);
  }

  private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray array =
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioSSImageView, defStyleAttr, 0);

    if (array != null) {
      // Reads by index within the styleable: the mode falls back to 1 and the ratio to 0, so a
      // view with no attributes keeps its plain measured size.
      this.ratioMode = array.getInt(0, 1);
      this.aspectRatio = array.getFloat(1, 0);
      array.recycle();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Both checks are needed: mode 0 or a ratio of 0 or less leaves the base measurement
    // untouched.
    if (this.ratioMode != 0 && this.aspectRatio > 0) {
      int targetWidth = getMeasuredWidth();
      int targetHeight = getMeasuredHeight();
      // Mode 1 derives the height from the width, mode 2 the width from the height
      switch (this.ratioMode) {
        case 1:
          // For example, a measured width of 300 with a ratio of 0.5 gives a height of 150; the
          // cast drops any fraction.
          targetHeight = (int) (targetWidth * this.aspectRatio);
          break;
        case 2:
          targetWidth = (int) (targetHeight * this.aspectRatio);
          break;
        default:
          // An unknown mode returns without calling setMeasuredDimension, so the base result
          // stands.
          return;
      }

      setMeasuredDimension(targetWidth, targetHeight);
    }
  }
}
