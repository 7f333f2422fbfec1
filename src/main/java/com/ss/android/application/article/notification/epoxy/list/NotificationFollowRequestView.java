/*
 * Builds, in code, a horizontal row holding a square image, a two-line text column and a dot that
 * starts hidden. Callers fill it through the setters, which only change what is shown; the dot's
 * visibility is the only thing toggled after construction.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * The row at the top of the notifications that leads to the pending follow requests: an image,
 * a title, a line under it, and a dot while there are new requests.
 */
public class NotificationFollowRequestView extends LinearLayout {

  private final ImageView imageView;
  private final TextView followTextView;
  private final TextView subFollowTextView;
  private final ImageView tipsView;

  public NotificationFollowRequestView(Context context) {
    this(context, null);
  }

  public NotificationFollowRequestView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // The same 12 dp serves as padding on all four sides and as the gap between the image and the
    // text.
    int pad = (int) ViewUtils.dpToPx(context, 12);
    setPadding(pad, pad, pad, pad);
    // The image is a fixed 48 dp square.
    int size = (int) ViewUtils.dpToPx(context, 48);
    imageView = new ImageView(context);
    addView(imageView, new LayoutParams(size, size));
    LinearLayout texts = new LinearLayout(context);
    texts.setOrientation(VERTICAL);
    // Zero width with weight 1 lets the text column take all the space left after the image, which
    // pushes the dot to the end of the row.
    LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    textParams.leftMargin = pad;
    addView(texts, textParams);
    followTextView = new TextView(context);
    followTextView.setTextColor(0xFF222222);
    followTextView.setTextSize(15);
    texts.addView(followTextView);
    subFollowTextView = new TextView(context);
    subFollowTextView.setTextColor(0xFF999999);
    subFollowTextView.setTextSize(12);
    texts.addView(subFollowTextView);
    tipsView = new ImageView(context);
    tipsView.setImageResource(R.drawable.ic_new_category_tip);
    // Stays hidden until setUpdateTips(true) is called.
    tipsView.setVisibility(GONE);
    addView(tipsView);
  }

  public void setImageRes(int imageRes) {
    // 0 means no image: the old drawable is cleared instead of looking up resource 0.
    if (imageRes != 0) {
      imageView.setImageResource(imageRes);
    } else {
      imageView.setImageDrawable(null);
    }
  }

  public void setFollowText(String text) {
    followTextView.setText(text);
  }

  public void setSubFollowText(String text) {
    subFollowTextView.setText(text);
  }

  /** Shows the dot while there are requests the user hasn't seen. */
  public void setUpdateTips(boolean updateTips) {
    tipsView.setVisibility(updateTips ? VISIBLE : GONE);
  }
}
