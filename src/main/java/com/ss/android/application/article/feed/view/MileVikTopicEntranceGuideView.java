/*
 * A guide bubble that pops in once and later shrinks away. playEntranceAnimation starts two
 * animators at once with different start delays. The first grows the view from scale 0 to 1 over
 * 300 ms after a 300 ms delay, and the second shrinks it back over 300 ms after a 10 s delay, then
 * hides the view and drops both animators. cancelAnimations stops whichever animator has started
 * and clears both references. Because started is never reset, later calls to playEntranceAnimation
 * do nothing.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.ss.android.article.pagenewark.R;

public class MileVikTopicEntranceGuideView extends LinearLayout {
  private ValueAnimator scaleInAnimator;
  private ValueAnimator scaleOutAnimator;
  private boolean started = false;

  public MileVikTopicEntranceGuideView(Context context) {
    super(context);
    inflateLayout(context);
  }

  public MileVikTopicEntranceGuideView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout(context);
  }

  private void inflateLayout(Context context) {
    inflate(context, R.layout.milevik_topic_entrance_guide_layout, this);
  }

  public void playEntranceAnimation() {
    if (!started) {
      // Starting at zero scale keeps the view invisible during the 300 ms delay before the pop-in.
      setScaleX(0);
      setScaleY(0);
      started = true;
      long duration = 300L;
      scaleInAnimator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
      scaleInAnimator.setInterpolator(new LinearInterpolator());
      scaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float scale = (float) animation.getAnimatedValue();
          MileVikTopicEntranceGuideView.this.setScaleX(scale);
          MileVikTopicEntranceGuideView.this.setScaleY(scale);
          // Scale is applied on each frame by hand, so the view is redrawn here.
          MileVikTopicEntranceGuideView.this.invalidate();
        }
      });
      scaleInAnimator.setStartDelay(duration);
      scaleInAnimator.start();

      scaleOutAnimator = ValueAnimator.ofFloat(1, 0).setDuration(duration);
      scaleOutAnimator.setInterpolator(new LinearInterpolator());
      scaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float scale = (float) animation.getAnimatedValue();
          MileVikTopicEntranceGuideView.this.setScaleX(scale);
          MileVikTopicEntranceGuideView.this.setScaleY(scale);
          MileVikTopicEntranceGuideView.this.invalidate();
        }
      });
      scaleOutAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          MileVikTopicEntranceGuideView.this.setVisibility(GONE);
          scaleInAnimator = null;
          scaleOutAnimator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
      // Measured from the call, not from the end of the pop-in. Example: the pop-in ends at 600
      // ms, and the shrink runs from 10000 ms to 10300 ms.
      scaleOutAnimator.setStartDelay(10000);
      scaleOutAnimator.start();
    }
  }

  public void cancelAnimations() {
    // isStarted is already true during the start delay, so a pending animator is cancelled as
    // well.
    if (scaleInAnimator != null && scaleInAnimator.isStarted()) {
      scaleInAnimator.cancel();
    }
    scaleInAnimator = null;

    if (scaleOutAnimator != null && scaleOutAnimator.isStarted()) {
      scaleOutAnimator.cancel();
    }
    scaleOutAnimator = null;
  }
}
