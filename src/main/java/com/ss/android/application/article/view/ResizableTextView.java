/*
 * Text view whose size follows the app-wide font size setting. Construction reads optional
 * per-view size tables from XML and remembers the starting pixel size as a base. On each window
 * attach, and on each MineState event that reports a font size change, onResize maps the setting
 * to an index from 0 to 3. It then applies an explicit size from mTextSizes, or the base times an
 * XML scale factor, or the base times a built-in scale, in that order of preference. While
 * attached, the view is registered on the default EventBus.
 */
package com.ss.android.application.article.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.base.SSTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResizableTextView extends SSTextView {
  private static int sCounter = 1;
  /**
   * Built-in scales relative to 17, ordered smallest to largest; used only when neither XML table
   * is set.
   */
  private static final float[] FONT_SCALES = new float[]{
      0.8235f, // 14/17
      1.0f,  // 17/17
      1.0588f, // 18/17
      1.1765f, // 20/17
  };
  /**
   * Setting 0 maps to index 1 (scale 1.0) and setting 1 to the smallest, index 0; settings 2 and 3
   * map to themselves.
   */
  static final int[] INDEX_MAP = new int[] { // font size setting -> mSizeIndex
      1, 0, 2, 3
  };

  /**
   * onResize checks only index 1 of each table: a zero there means the table is treated as absent.
   */
  protected final float[] mTextSizes = new float[4];
  protected final float[] mScaleFactors = new float[4];
  protected int mSizeIndex = -1;

  /**
   * Pixel size before any setting-based scaling. Rescaling always multiplies this value, never the
   * current size.
   */
  private float mBaseTextSize;

  public ResizableTextView(Context context) {
    super(context);
    initAttributes(context, null, 0, 0);
  }

  public ResizableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0, 0);
  }

  public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr, 0);
  }

  public ResizableTextView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    mBaseTextSize = getTextSize();
    TypedArray typedArray = context
        .obtainStyledAttributes(attrs, R.styleable.ResizableTextView, defStyleAttr, defStyleRes);
    if (typedArray == null) {
      return;
    }
    Resources res = getResources();
    int resId;
    // integer array of text sizes
    if ((resId = typedArray.getResourceId(R.styleable.ResizableTextView_textSizes, 0)) > 0) {
      // At most four entries are copied; a shorter array leaves the remaining slots at zero.
      int[] values = res.getIntArray(resId);
      for (int i = 0; i < values.length && i < mTextSizes.length; i++) {
        mTextSizes[i] = values[i];
      }
    }

    // string array of scale factors
    if ((resId = typedArray.getResourceId(R.styleable.ResizableTextView_scaleFactors, 0)) > 0) {
      String[] values = res.getStringArray(resId);
      for (int i = 0; i < values.length && i < mScaleFactors.length; i++) {
        // Each string must parse as a float, otherwise Float.valueOf throws NumberFormatException.
        mScaleFactors[i] = Float.valueOf(values[i]);
      }
    }

    // Index 1 is used when the attribute is absent; it is replaced by the app setting on attach.
    mSizeIndex = typedArray.getInt(2, 1);
    typedArray.recycle();
  }

  @Override
  public void setTextSize(int unit, float size) {
    if (unit != TypedValue.COMPLEX_UNIT_PX) {
      DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
      // Converted to pixels first, so the base is always stored in pixels; for example, 17sp at a
      // scaled density of 2 gives 34px.
      size = TypedValue.applyDimension(unit, size, metrics);
    }
    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    // Becomes the new base, so later resizes scale from this size.
    mBaseTextSize = size;
  }

  /**
   * @param px text size in scaled pixels
   */
  protected void setTextSizePx(float px) {
    super.setTextSize(px);
  }

  /**
   * Calls the superclass directly so mBaseTextSize stays unchanged. Going through setTextSize
   * would store the scaled size as the base, and each resize would compound, e.g. 34px × 1.1765
   * applied twice.
   */
  protected void setTextSizeScaled(float scaled) {
    super.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The guard avoids registering twice, which EventBus rejects, when attach repeats without a
    // detach.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Applies the current setting, since changes made while the view was detached were not
    // received.
    onResize(null);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    AppData.getInstance().getFontSize();
    // Unregisters so the bus no longer holds or calls a detached view.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onResize(MineState event) {
    if (isInEditMode()) {
      return;
    }
    // A null event, as passed from onAttachedToWindow, always applies the current setting.
    if (event == null || event.isFontSizeChanged()) {
      mSizeIndex = toSizeIndex(AppData.getInstance().getFontSize());
      // Example with a base of 34px and no XML tables: setting 3 gives index 3, so the size
      // becomes 34 × 1.1765 ≈ 40px.
      if (mTextSizes[1] > 0) {
        setTextSizePx(mTextSizes[mSizeIndex]);
      } else if (mScaleFactors[1] > 0) {
        setTextSizeScaled(mBaseTextSize * mScaleFactors[mSizeIndex]);
      } else {
        setTextSizeScaled(mBaseTextSize * FONT_SCALES[mSizeIndex]);
      }
    }
  }

  private int toSizeIndex(int fontSize) {
    // A setting outside 0–3 throws ArrayIndexOutOfBoundsException.
    return INDEX_MAP[fontSize];
  }
}
