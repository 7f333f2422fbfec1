/*
 * Feed title text whose four explicit sizes come from one of three fixed rows, chosen by the
 * startup font setting of 18, 16 or 17. XML scale factors are cleared, so the base class's
 * onResize picks sizes from the chosen row.
 */
package com.ss.android.application.article.view.feed;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.application.app.core.init.StartInitConfig;
import com.ss.android.application.article.view.ResizableTextView;

import java.util.Arrays;

public class FeedTitleText extends ResizableTextView {

  /**
   * setFontSizeArray indexes these rows: 0 for setting 18, 1 for 16 and 2 for 17.
   */
  private static final float[][] FONT_SIZE_ARRAYS =
      new float[][] { // font size for title text size 18,16,17
        {16f, 18f, 20f, 22f}, {14f, 16f, 18f, 20f}, {15f, 17f, 19f, 21f}
      };

  private int lastFontSize = -1;

  public FeedTitleText(Context context) {
    super(context);
  }

  public FeedTitleText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FeedTitleText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public FeedTitleText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void initAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Runs from the base class constructor, before this class's own field initializers.
    super.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    // With the scale factors zeroed, onResize falls back to built-in scales rather than XML ones
    // when no row was chosen.
    Arrays.fill(mScaleFactors, 0f);
    updateFontSize();
  }

  private void updateFontSize() {
    if (isInEditMode()) {
      return;
    }
    // Any value other than 16, 17 or 18 leaves mTextSizes as loaded from XML.
    int fontSize = StartInitConfig.getInstance().fontSetting.fontSize;
    if (fontSize == 18 && lastFontSize != 18) {
      lastFontSize = 18;
      setFontSizeArray(0);
    } else if (fontSize == 16
        && lastFontSize != 16) {
      lastFontSize = 16;
      setFontSizeArray(1);
    } else if (fontSize == 17 && lastFontSize != 17) {
      lastFontSize = 17;
      setFontSizeArray(2);
    }
  }

  private void setFontSizeArray(int index) {
    // Copies the whole four-entry row; for example, row 1 with mSizeIndex 1 applies 16.
    System.arraycopy(FONT_SIZE_ARRAYS[index], 0, mTextSizes, 0, mTextSizes.length);
    setTextSizePx(mTextSizes[mSizeIndex]);
  }
}
