/*
 * Full-screen overlay offering a quick-view button and an optional checkbox, styled by type and
 * filled with text from app settings. setInstantViewStyle picks backgrounds and icons for types 1,
 * 2 and 4. Types 2 and 4 start, after two seconds, an endless bounce of the tip area. The
 * animation and its pending start are cancelled when the view detaches. Callers read the checkbox
 * state through isSelected and isUnchecked, which only count a visible checkbox.
 */
package com.ss.android.application.article.detail.newdetail;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.pagenewark.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class InstantViewOverlay extends FrameLayout {

  private static final String TAG = "i";

  private View rootView;
  private TextView titleView;
  private TextView tipView;
  private View tipContainer;
  private View contentContainer;
  private CheckBox checkBox;
  /**
   * A new animator is made by each startSlideAnimation and kept here so later calls and detachment
   * can cancel it.
   */
  private ObjectAnimator slideAnimator;

  private static int overlayColor = Color.parseColor("#E6FFFFFF");

  /**
   * Posted by scheduleHide; it starts the bounce animation.
   */
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      startSlideAnimation();
    }
  };

  public InstantViewOverlay(Context context) {
    super(context);
    initViews();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Stops an infinite animation and a pending start, which would otherwise keep running for a view
   * that is no longer shown.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (slideAnimator != null) {
      slideAnimator.cancel();
    }
    removeCallbacks(hideRunnable);
  }

  /**
   * Inflates into this frame with attachToRoot true and finds child views by ids from several
   * resource packages; the overlay fills its parent.
   */
  private void initViews() {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.instant_view_overlay, this, true);
    rootView = view.findViewById(com.ss.android.media.R.id.root);
    titleView = view.findViewById(com.ss.android.R.id.text);
    tipView = view.findViewById(com.milevik.login.phone.wrapper.R.id.tip_text);
    tipContainer = view.findViewById(R.id.tip_container);
    contentContainer = view.findViewById(R.id.content_container);
    checkBox = view.findViewById(com.ss.android.R.id.checkbox);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Every type makes the overlay clickable, so touches don't reach the views beneath. Types other
   * than 1, 2 and 4 keep only the default background. Type 4 also replaces the root background
   * with overlayColor and uses 16sp text, 20dp horizontal padding and a 5dp bottom margin on the
   * tip container.
   */
  public void setInstantViewStyle(int type) {
    setClickable(true);
    rootView.setBackgroundResource(com.ss.android.uilib.R.color.ssxinmian4);
    if (type == 1) {
      ViewUtils.setBackgroundRes(titleView, R.drawable.view_instant_btn);
      titleView.setCompoundDrawablesWithIntrinsicBounds(
          IconFontBuilder.createDrawable(getContext(), com.ss.android.media.R.style.FontIconText_PageInstant), null,
          null, null);
      titleView.setTextColor(ContextCompat.getColor(getContext(), com.ss.android.media.R.color.ssxinzi7));
    } else if (type == 2) {
      ViewUtils.setBackgroundRes(titleView, R.drawable.viewbutton_yellow);
      titleView.setCompoundDrawablesWithIntrinsicBounds(
          IconFontBuilder.createDrawable(getContext(), com.ss.android.media.R.style.FontIcon_Lighting), null, null,
          null);
      titleView.setTextColor(ContextCompat.getColor(getContext(), com.ss.android.media.R.color.common_s6));
      titleView.setTypeface(null, Typeface.BOLD);
      scheduleHide();
    } else if (type == 4) {
      rootView.setBackgroundColor(overlayColor);
      ViewUtils.setBackgroundRes(titleView, R.drawable.smart_view_btn_large_bg);
      titleView.setCompoundDrawablesWithIntrinsicBounds(
          IconFontBuilder.createDrawable(getContext(), com.ss.android.media.R.style.FontIcon_Lighting), null, null,
          null);
      titleView.setTextColor(ContextCompat.getColor(getContext(), com.ss.android.media.R.color.common_s6));
      titleView.setTextSize(16f);
      int txtPadding = (int) ViewUtils.dpToPx(getContext(), 20);
      titleView.setPadding(txtPadding, 0, txtPadding, 0);
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipContainer.getLayoutParams();
      params.bottomMargin = (int) ViewUtils.dpToPx(getContext(), 5);
      tipContainer.setLayoutParams(params);
      scheduleHide();
    }
    AppData appData = AppData.getInstance();
    AppSettings appSettings = AppSettings.getInstance();
    // The checkbox is shown only when the switch is on and the show count has reached the
    // threshold; e.g. with threshold 3 it appears once the count is 3. It is pre-checked while
    // last-tab refresh is enabled and the cancel count is below its maximum; otherwise it keeps
    // the layout's state.
    if(appData.isShowSmartViewSwitch() && appSettings.getInstantViewShowCount() >= appData.getInstantViewCheckBoxCount()) {
      checkBox.setVisibility(VISIBLE);
      if (appData.isLastTabRefreshEnabled() && appData.getInstantViewCheckBoxCancelMaxCount() > appSettings.getInstantViewCheckBoxCancelCount()) {
        checkBox.setChecked(true);
      }
      String checkBoxText = appData.getInstantViewCheckBoxText();
      if(!StringUtils.isEmpty(checkBoxText)) {
        checkBox.setText(checkBoxText);
      }
    }
    String txt = AppData.getInstance().getInstantViewTextValue();
    String guideText = AppData.getInstance().getInstantViewGuideText();
    // Empty setting values keep the layout's texts.
    if (!StringUtils.isEmpty(txt)) {
      titleView.setText(txt);
    }
    if (!StringUtils.isEmpty(guideText)) {
      tipView.setText(guideText);
    }
  }

  /**
   * Restarts the 2 s delay: cancels any running animation and pending start, so repeated calls
   * leave only one start posted.
   */
  private void scheduleHide() {
    if (slideAnimator != null) {
      slideAnimator.cancel();
    }
    removeCallbacks(hideRunnable);
    postDelayed(hideRunnable, 2000);
  }

  /**
   * Moves the tip container down 12 dp and back, 350 ms each way, repeating until cancelled.
   */
  private void startSlideAnimation() {
    float dis = ViewUtils.dpToPx(getContext(), 12);
    if (slideAnimator != null) {
      slideAnimator.cancel();
    }
    slideAnimator = ObjectAnimator.ofFloat(tipContainer, "translationY", 0, dis);
    slideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    slideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    slideAnimator.setDuration(350);
    slideAnimator.start();
  }

  /**
   * Only the title view gets the listener; clicks elsewhere on the overlay do nothing.
   */
  public void setOnSmartViewClickListener(final OnClickListener listener) {
    titleView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onClick(view);
      }
    });
  }

  /**
   * Overrides View.isSelected to mean the checkbox is visible and checked; a hidden checkbox
   * always gives false.
   */
  @Override
  public boolean isSelected() {
    if (checkBox != null && checkBox.isChecked() && checkBox.getVisibility() == VISIBLE) {
      return true;
    }
    return false;
  }

  /**
   * True only for a visible, unchecked checkbox. A hidden checkbox makes both this and isSelected
   * false, and the two are never both true.
   */
  public boolean isUnchecked() {
    if (checkBox != null && !checkBox.isChecked() && checkBox.getVisibility() == VISIBLE) {
      return true;
    }
    return false;
  }
}
