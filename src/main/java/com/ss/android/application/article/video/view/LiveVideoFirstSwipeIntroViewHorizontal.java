/*
 * Full-screen overlay that plays a sideways swipe hint with a hand icon, a trailing line and a
 * caption, then removes itself. On attach it reports a show event tagged first and starts a chain
 * of animator stages. When the chain ends, or a finger lifts, the view leaves its parent, and
 * detaching reports a dismiss event tagged swipe or click. onTouchEvent consumes every event, so
 * views under the overlay get no input while it is shown.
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

public class LiveVideoFirstSwipeIntroViewHorizontal extends RelativeLayout {

  private View iconView;
  private TextView introText;
  private View lineView;

  public LiveVideoFirstSwipeIntroViewHorizontal(Context context) {
    super(context);
    init();
  }

  public LiveVideoFirstSwipeIntroViewHorizontal(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    init();
  }

  private void init() {
    setBackgroundColor(Color.parseColor("#7F000000"));
    View root =
        inflate(getContext(), R.layout.live_video_first_swipe_view_horizontal, this);
    iconView = root.findViewById(R.id.live_video_intro_icon);
    introText = (TextView) root.findViewById(R.id.live_video_intro);
    // The icon, caption and line start at zero alpha, so the 400 ms start delay shows only the dim
    // backdrop.
    lineView = root.findViewById(R.id.live_video_intro_line);
    iconView.setAlpha(0);
    introText.setAlpha(0);
    lineView.setAlpha(0);

    // The scaled slop, in pixels, is later compared with vertical finger travel to decide whether
    // the dismissal was a swipe.
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  private void startAnimation() {
    // Slide distance in pixels is the screen width, minus 66 dp on each side, minus the left-hand
    // drawable's width. The cast truncates the dp value before doubling. At density 3 on a 1080 px
    // screen with a 150 px hand, 1080 - 198*2 - 150 = 534, so the icon and line travel 534 px
    // left. If the margins and hand exceed the screen width, the value turns negative and the
    // views move right.
    int maxDis = ViewUtils.getScreenWidth(getContext()) - (int) ViewUtils.dipToPx(getContext(), 66)*2
        - getResources().getDrawable(R.drawable.detail_video_hand_left).getIntrinsicWidth();

    // Stages run in sequence: fade in with a shrink to 96% (300 ms), slide left (600), fade out
    // (600), instant reset (0), fade in again (400), slide again (600). After the 400 ms delay
    // that totals 2500 ms.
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
    // A single target means the animator starts from the view's current translation, which is 0 on
    // the first pass.
    ObjectAnimator translationYAnimator =
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_X, new float[]{-maxDis});
    ObjectAnimator translationYAnimator2 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_X, new float[]{-maxDis});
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

    AnimatorSet resetSet = new AnimatorSet();
    ObjectAnimator scaleYAnimator2 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_Y, new float[]{0.96f, 1.0f});
    ObjectAnimator scaleXAnimator2 =
        ObjectAnimator.ofFloat(iconView, View.SCALE_X, new float[]{0.96f, 1.0f});
    ObjectAnimator translationYAnimator3 =
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_X,
            new float[]{0});
    ObjectAnimator translationYAnimator4 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_X,
            new float[]{0});
    resetSet.playTogether(scaleYAnimator2, scaleXAnimator2, translationYAnimator4,
        translationYAnimator3);
    // Zero duration snaps scale and translation back at once, but icon alpha stays 0 from the
    // previous stage, ready for the next fade-in.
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
        ObjectAnimator.ofFloat(iconView, View.TRANSLATION_X, new float[]{-maxDis});
    // The line becomes visible again during the final slide, and the overlay is removed right
    // after this stage.
    ObjectAnimator lineShowAnimator2 =
        ObjectAnimator.ofFloat(lineView, View.ALPHA, new float[]{0, 1.0f});
    ObjectAnimator translationYAnimator6 =
        ObjectAnimator.ofFloat(lineView, View.TRANSLATION_X, new float[]{-maxDis});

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
        // AnimatorSet also reports end after a started set is cancelled, so this runs after a
        // finger lift too; the second removal finds no parent and does nothing.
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

    // Runs on each attach, so re-adding the overlay restarts the hint from the beginning.
    startAnimation();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    EventHelper.VideoSwipeGestureGuideDismissEvent event =
        new EventHelper.VideoSwipeGestureGuideDismissEvent();
    event.mTab = "first";
    // Dismissal is reported as click unless a move passed the slop, and that includes removal when
    // the animation finishes by itself.
    event.mDismissBy = dismissedBySwipe ? "swipe" : "click";
    EventReporter.report(getContext(), event);
  }

  private void removeFromParent() {
    // Does nothing without a parent, and any exception from removeView is dropped.
    try {
      if (getParent() != null) {
        ((ViewGroup) getParent()).removeView(LiveVideoFirstSwipeIntroViewHorizontal.this);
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

        // Compares only vertical travel from the down point. With a slop of 24 px, y going from
        // 200 to 170 gives dy=30 and flags a swipe. Horizontal travel alone never sets the flag,
        // and once set it stays true.
        int dy = Math.abs(y - touchDownY);
        if (dy >= touchSlop) {
          dismissedBySwipe = true;
        }
        break;
      case MotionEvent.ACTION_UP:
        // Cancelling stops the chain before the view is removed; nulling the field means a
        // repeated ACTION_UP only retries the removal.
        if (animatorSet != null) {
          animatorSet.cancel();
          animatorSet = null;
        }
        removeFromParent();
        break;
    }
    return true;
  }

  private AnimatorSet animatorSet;
  /**
   * Read once, when the view is detached, to pick the dismiss reason.
   */
  private boolean dismissedBySwipe = false;
}
