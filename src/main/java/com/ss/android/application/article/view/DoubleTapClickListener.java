/*
 * Turns a view's clicks into single-tap or double-tap decisions. A touch listener records where
 * each press lands. onClick then either holds the first click for mDelayMs on a main-thread
 * handler, or treats the pair as a double tap when a second click on the same view arrives in time
 * and within touch slop of the first. mResetRunnable delivers a held click through onSingleTap if
 * no second click follows in time. Without attachTo the stored points stay zero, so every second
 * click counts as close enough.
 */
package com.ss.android.application.article.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import java.lang.ref.WeakReference;

public abstract class DoubleTapClickListener implements View.OnClickListener {

  /**
   * One handler on the main looper is shared by all instances. removeCallbacks only targets this
   * instance's runnable, so instances never cancel each other's timeouts.
   */
  private static final Handler HANDLER = new Handler(Looper.getMainLooper());
  private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

  private int mDelayMs = DOUBLE_TAP_TIMEOUT;

  private View mPendingView;
  /**
   * True from the moment a first click is held until a second click arrives, the timeout fires, or
   * the click is delivered at once.
   */
  private boolean mAwaitingSecondTap;

  /**
   * -1 means the slop has not been read yet; it is resolved from the clicked view's context on the
   * first onClick.
   */
  private int mTouchSlop;

  /**
   * Held weakly and reused by later attachTo calls while the listener object is still alive, so
   * several views can share one touch listener.
   */
  private WeakReference<View.OnTouchListener> mTouchListenerRef;

  /**
   * Fires mDelayMs after a held first click when no second click came. It clears the wait,
   * delivers the held view as a single tap and zeroes both points.
   */
  private final Runnable mResetRunnable = new Runnable() {
    @Override
    public void run() {
      mAwaitingSecondTap = false;

      if (null != mPendingView) {
        onSingleTap(mPendingView);
        mPendingView = null;
      }

      mUpPoint[1] = mDownPoint[1] = mUpPoint[0] = mDownPoint[0] = 0f;
    }
  };

  /**
   * While a second tap is awaited, mDownPoint holds the previous press and mUpPoint the latest
   * press; both are reset to zero between gestures.
   */
  private float[] mDownPoint = new float[] {0f, 0f};
  private float[] mUpPoint = new float[] {0f, 0f};

  public DoubleTapClickListener() {
    mTouchSlop = -1;
  }

  public void attachTo(View view) {
    View.OnTouchListener listener;
    if (null == mTouchListenerRef || null == mTouchListenerRef.get()) {
      listener =
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              boolean handled = false;

              // Only ACTION_DOWN is acted on. Returning false leaves the event to the view's own
              // handling, so its click still reaches onClick.
              final int actionMasked = MotionEventCompat.getActionMasked(event);
              switch (actionMasked) {
              case MotionEvent.ACTION_DOWN:
                recordTouch(event.getX(), event.getY());
                break;
              case MotionEvent.ACTION_UP:
              case MotionEvent.ACTION_OUTSIDE:
              default:
                handled = false;
                break;
              }

              return handled;
            }
          };

      mTouchListenerRef = new WeakReference<>(listener);
    } else {
      listener = mTouchListenerRef.get();
    }

    view.setOnTouchListener(listener);
  }

  /**
   * Example: a press at (100,200) while not awaiting gives down (0,0) and up (100,200). A second
   * press at (105,203) then gives down (100,200) and up (105,203), which onClick compares against
   * the slop.
   */
  public void recordTouch(float x, float y) {
    if (mAwaitingSecondTap) {
      mDownPoint[0] = mUpPoint[0];
      mDownPoint[1] = mUpPoint[1];
    } else {
      mUpPoint[1] = mDownPoint[1] = mUpPoint[0] = mDownPoint[0] = 0f;
    }

    mUpPoint[0] = x;
    mUpPoint[1] = y;
  }

  @Override
  public void onClick(View v) {
    if (mTouchSlop < 0) {
      ViewConfiguration vc = ViewConfiguration.get(v.getContext());
      mTouchSlop = vc.getScaledTouchSlop();
    }

    // Cancels any pending timeout before deciding, so a held click is delivered only once, either
    // here or by mResetRunnable.
    HANDLER.removeCallbacks(mResetRunnable);

    // True when both axes differ by less than the slop; for example, presses 5 and 3 px apart with
    // a slop of 8 pass.
    final boolean dist =
        Math.abs(mDownPoint[0] - mUpPoint[0]) < mTouchSlop
            && Math.abs(mDownPoint[1] - mUpPoint[1]) < mTouchSlop;

    if (mAwaitingSecondTap && v == mPendingView && dist) {
      // When canDoubleTap refuses, the second click is reported as a single tap; otherwise no
      // callback is made here for the pair.
      if (!canDoubleTap(v)) {
        onSingleTap(v);
      }

      mPendingView = null;
      mAwaitingSecondTap = false;
      mUpPoint[1] = mDownPoint[1] = mUpPoint[0] = mDownPoint[0] = 0f;
    } else {
      // A click on a different view, or one too far away, first flushes the held click as a single
      // tap.
      if (null != mPendingView) {
        onSingleTap(mPendingView);
        mPendingView = null;
      }

      // A true result delivers the click at once with no wait; false holds it and starts the
      // timeout.
      if (shouldDelayClick(v)) {
        onSingleTap(v);
      } else {
        mPendingView = v;

        mAwaitingSecondTap = true;
        HANDLER.postDelayed(mResetRunnable, mDelayMs);
      }
    }
  }

  protected abstract boolean canDoubleTap(View view);

  protected abstract void onSingleTap(View view);

  protected abstract boolean shouldDelayClick(View view);

  /**
   * after the first click(tap), how long will we keep waiting for the second click(tap). the timer
   * will be canceled if the second click comes before.
   *
   * @param delayMs delay to second click
   */
  public void setDelayMs(int delayMs) {
    // Read only when the timeout is posted, so a change applies from the next held click.
    mDelayMs = delayMs;
  }
}
