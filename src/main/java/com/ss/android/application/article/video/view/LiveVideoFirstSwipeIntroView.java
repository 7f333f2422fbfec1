/*
 * Full-screen overlay that plays a swipe-up hint with a hand icon, a trailing line and a caption,
 * then removes itself. Attaching to a window reports a show event tagged first and starts the
 * animation chain. Either the chain's end or a finger lift removes the view from its parent.
 * Detaching then reports a dismiss event tagged swipe or click. onTouchEvent returns true for
 * every event, so while the overlay is up, views beneath it get no touches.
 */
package com.ss.android.application.article.video.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.utils.ViewUtils;

public class LiveVideoFirstSwipeIntroView extends RelativeLayout {

  private View iconView;
  private TextView introText;
  private View lineView;

  public LiveVideoFirstSwipeIntroView(Context context) {
    super(context);
    init();
  }

  public LiveVideoFirstSwipeIntroView(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    init();
  }

  private void init() {
    setBackgroundColor(Color.parseColor("#7F000000"));
    View root = inflate(getContext(), R.layout.live_video_first_swipe_view, this);
    iconView = root.findViewById(R.id.live_video_intro_icon);
    introText = (TextView) root.findViewById(R.id.live_video_intro);
    lineView = root.findViewById(R.id.live_video_intro_line);
    // All three children start fully transparent, so nothing shows during the 400 ms start delay
    // before the first fade-in.
    iconView.setAlpha(0);
    introText.setAlpha(0);
    lineView.setAlpha(0);

    // The scaled slop is the distance in pixels a finger may travel before the move is treated as
    // a drag on this device.
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  /**
   * Six stages play one after another. First the text and icon fade in while the icon shrinks to
   * 96%. The icon and line then slide up 120 dp as the line fades in, and both fade out.
   * Everything snaps back, the icon fades in again with the same shrink, and it slides up once
   * more. Timing is a 400 ms delay, then 300 + 600 + 600 + 0 + 400 + 600 = 2500 ms, so the overlay
   * leaves about 2.9 s after attaching unless a finger lifts first.
   */
  private void startAnimation() {
    AnimatorSet bezierSet = new AnimatorSet();


    AnimatorSet showSet = new AnimatorSet();

    ObjectAnimator textAnimator =
        ObjectAnimator.ofFloat(introText, View.ALPHA, new float[]{0, 1.0f});

    ObjectAnimator showAnimator =
        ObjectAnimator.ofFloat(iconView, View.ALPHA, new float[]{0, 1.0f});
    ObjectAnimator scaleYAnimator =
        ObjectAnimator.ofFloat(iconView, View.SCALE_Y, new float[]{1.0f, 0.96f});
    ObjectAnimator scaleXAnimator =
        ObjectAnimator.ofFloat(iconView, View.SCALE_X, new float[]{1.0f, 0.96f});
    showSet.playTogether(textAnimator, showAnimator, scaleYAnimator, scaleXAnimator);
    showSet.setDuration(300);

    AnimatorSet slideSet = new AnimatorSet();
    // With a single target value, the animator runs from the property's current value, here from 0
    // to -120 dp; a negative translation moves the view upward.
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y,
            new float[]{-ViewUtils.dipToPx(getContext(), 120)});
    ObjectAnimator translationYAnimator2 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_Y,
            new float[]{-ViewUtils.dipToPx(getContext(), 120)});
    ObjectAnimator lineShowAnimator =
        ObjectAnimator.ofFloat(lineView, View.ALPHA, new float[]{0, 1.0f});
    slideSet.playTogether(translationYAnimator, translationYAnimator2, lineShowAnimator);
    slideSet.setDuration(600);

    AnimatorSet hideSet = new AnimatorSet();
    ObjectAnimator hideAnimator =
        ObjectAnimator.ofFloat(iconView, View.ALPHA, new float[]{1.0f, 0});
    ObjectAnimator lineHideAnimator =
        ObjectAnimator.ofFloat(lineView, View.ALPHA, new float[]{1.0f, 0});
    hideSet.playTogether(hideAnimator, lineHideAnimator);
    hideSet.setDuration(600);

    // Zero duration makes this an instant jump back to full scale and zero offset. The icon's
    // alpha is left at 0 from the hide stage, so the next fade starts from invisible.
    AnimatorSet resetSet = new AnimatorSet();
    ObjectAnimator scaleYAnimator2 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_Y, new float[]{0.96f, 1.0f});
    ObjectAnimator scaleXAnimator2 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_X, new float[]{0.96f, 1.0f});
    ObjectAnimator translationYAnimator3 =
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y,
            new float[]{0});
    ObjectAnimator translationYAnimator4 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_Y,
            new float[]{0});
    resetSet.playTogether(scaleYAnimator2, scaleXAnimator2, translationYAnimator4,
        translationYAnimator3);
    resetSet.setDuration(0);

    AnimatorSet showSet2 = new AnimatorSet();

    ObjectAnimator showAnimator2 =
        ObjectAnimator.ofFloat(iconView, View.ALPHA, new float[]{0, 1.0f});
    ObjectAnimator scaleYAnimator3 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_Y, new float[]{1.0f, 0.96f});
    ObjectAnimator scaleXAnimator3 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_X, new float[]{1.0f, 0.96f});
    showSet2.playTogether(showAnimator2, scaleYAnimator3, scaleXAnimator3);
    showSet2.setDuration(400);


    AnimatorSet hideSet2 = new AnimatorSet();
    ObjectAnimator translationYAnimator5 =
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_Y,
            new float[]{-ViewUtils.dipToPx(getContext(), 120)});

    // The line fades in during this last slide and is not faded out; the view is removed as soon
    // as this stage ends.
    ObjectAnimator lineShowAnimator2 =
        ObjectAnimator.ofFloat(lineView, View.ALPHA, new float[]{0, 1.0f});
    ObjectAnimator translationYAnimator6 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_Y,
            new float[]{-ViewUtils.dipToPx(getContext(), 120)});

    hideSet2.playTogether(translationYAnimator5, lineShowAnimator2, translationYAnimator6);
    hideSet2.setDuration(600);

    bezierSet
        .playSequentially(showSet, slideSet, hideSet, resetSet, showSet2, hideSet2);
    bezierSet.setStartDelay(400);
    bezierSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Also called after a started set is cancelled, since AnimatorSet reports end after
        // cancel; removeFromParent's parent check makes that second call do nothing.
        removeFromParent();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });

    bezierSet.start();
    animatorSet = bezierSet;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventHelper.VideoSwipeGestureGuideShowEvent event =
        new EventHelper.VideoSwipeGestureGuideShowEvent();
    event.mTab = "first";
    EventReporter.report(getContext(), event);

    // Starts on every attach, so a removed overlay that is added again replays the whole hint.
    startAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    EventHelper.VideoSwipeGestureGuideDismissEvent event =
        new EventHelper.VideoSwipeGestureGuideDismissEvent();
    event.mTab = "first";
    // Any detach without a vertical move past the slop counts as a click, including removal when
    // the animation ends on its own.
    event.mDismissBy = dismissedBySwipe ? "swipe" : "click";
    EventReporter.report(getContext(), event);
  }

  private void removeFromParent() {
    // Exceptions from removeView are ignored, and without a parent the method does nothing.
    try {
      if (getParent() != null) {
        ((ViewGroup) getParent()).removeView(LiveVideoFirstSwipeIntroView.this);
      }
    } catch (Exception e) {

    }
  }

  private int touchDownY;
  private int touchDownX;
  int touchSlop = 0;

  //since default returns false, not consume event
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = (int) event.getX();
        touchDownY = (int) event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only vertical distance from the down point is compared. With a slop of 24 px, moving
        // from y=100 to y=130 gives dy=30 and marks a swipe, while y=115 gives 15 and does not.
        // Once set, the flag is never cleared.
        int dy = Math.abs(y - touchDownY);
        if (dy >= touchSlop) {
          dismissedBySwipe = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        // Stops the running chain before removal; clearing the field makes a later ACTION_UP skip
        // the cancel.
        if (animatorSet != null) {
          animatorSet.cancel();
          animatorSet = null;
        }
        removeFromParent();
        break;
    }
    return true;
  }

  /**
   * Null before startAnimation runs and again after a finger lift cancels the chain.
   */
  private AnimatorSet animatorSet;
  private boolean dismissedBySwipe = false;
}
