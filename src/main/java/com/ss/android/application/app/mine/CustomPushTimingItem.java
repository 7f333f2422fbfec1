/*
 * Builds a horizontal row in code with a left label, a weighted spacer and a right label, and
 * reads the left text from the CustomPushTimingItem styleable; setters change either label's text
 * or color later.
 */
package com.ss.android.application.app.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;

public class CustomPushTimingItem extends LinearLayout {

  private String leftText;
  private TextView leftTextView;
  private TextView rightTextView;
  private String rightText;

  public CustomPushTimingItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    initViews(context, attributeSet, defStyleAttr);
  }

  public CustomPushTimingItem(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public CustomPushTimingItem(Context context) {
    this(context, null);
  }

  private void initViews(Context context, AttributeSet attributeSet, int defStyleAttr) {
    if (attributeSet != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
          R.styleable.CustomPushTimingItem, defStyleAttr, 0);
      // Index 0 of the styleable supplies the left text; without an AttributeSet, as with the
      // one-argument constructor, leftText stays null.
      leftText = typedArray.getString(0);
      typedArray.recycle();
    }
    // Both labels are centred within the row height.
    setGravity(Gravity.CENTER_VERTICAL);
    leftTextView = new TextView(context);
    leftTextView.setTextColor(getResources().getColor(com.ss.android.media.R.color.ssxinzi1));
    leftTextView.setTextSize(16.0F);
    leftTextView.setText(leftText);
    View view = new View(context);
    // Weight 1 lets the spacer take all leftover width.
    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1.0F;
    rightTextView = new TextView(context);
    rightTextView.setTextColor(getResources().getColor(com.ss.android.media.R.color.ssxinzi3));
    rightTextView.setTextSize(14.0F);
    // rightText is not assigned anywhere in this class, so the right label starts empty until
    // setRightText is called.
    rightTextView.setText(rightText);
    // Adding the left label, then the spacer, then the right label pushes the right label to the
    // far edge while the left label stays at the start.
    addView(leftTextView);
    addView(view, layoutParams);
    addView(rightTextView);
  }

  /**
   * Any exception from the lookup, such as one for an unknown id, is swallowed and the label keeps
   * its old text.
   */
  public void setRightText(int resId) {
    try {
      setRightText(getResources().getString(resId));
    } catch (Exception ex) {
    }
  }

  public void setRightText(String text) {
    // Passing null clears the label, which PushTimingSetting does for sections without a saved
    // choice.
    if (rightTextView != null) {
      rightTextView.setText(text);
    }
  }

  public void setLeftText(int resId) {
    try {
      setLeftText(getResources().getString(resId));
    } catch (Exception ex) {
    }
  }

  public void setLeftText(String text) {
    if (leftTextView != null) {
      leftTextView.setText(text);
    }
  }

  public void setLeftTextColor(int color) {
    if (leftTextView != null) {
      leftTextView.setTextColor(color);
    }
  }

  public void setRightTextColor(int color) {
    if (rightTextView != null) {
      rightTextView.setTextColor(color);
    }
  }
}
