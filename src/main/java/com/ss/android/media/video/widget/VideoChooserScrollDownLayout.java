/*
 * Slides its content vertically by moving its own scroll offset between -minOffset (closed) and
 * -maxOffset (opened). dispatchTouchEvent decides, move by move, whether the first-child GridView
 * scrolls or the layer itself is dragged, and clamps drags to those two limits. On release, settle
 * picks an end, and a Scroller animates there through computeScroll. Every position change passes
 * through scrollTo, which reports a 0-to-1 progress and OPENED/CLOSED transitions to the listener.
 * setToOpen uses a separate ValueAnimator, and open() returns early while that animator runs.
 */
package com.ss.android.media.video.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class VideoChooserScrollDownLayout extends FrameLayout {

	private static final String TAG = "VideoChooserScrollDownLayout";

	private boolean enabled = true;
	private boolean allowHorizontalScroll = true;

	/**
	 * 滑动切换成操作 true 表示为滑动切换，false表示为其它操作
	 */
	private boolean draggable = true;
	private boolean interceptEnabled = true;
	/**
	 * 收起时显示的高度
	 */
	private int minOffset;
	/**
	 * 展开时显示的高度
	 */
	private int maxOffset;

	private float initialX;
	private float initialY;

	private float lastTouchY;

	private View associatedListView;// 关联滑动的View，一般为一个列表View

	/**
	 * MOVING covers a finger drag and SCROLLING a Scroller animation toward a limit; OPENED and
	 * CLOSED are mostly set by scrollTo when the offset lands exactly on a limit, and INITIAL
	 * lasts until that first happens.
	 */
	private enum InnerStatus {
		INITIAL, OPENED, CLOSED, MOVING, SCROLLING
	}

	public enum Status {
		OPENED, CLOSED
	}

	private InnerStatus status = InnerStatus.INITIAL;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private OnScrollChangedListener onScrollChangedListener;

	private float downX;

	private boolean pendingClose = false;

	private ValueAnimator openAnimator;

	private GridView gridView;

	private boolean autoComplete = true;

	/**
	 * Total vertical finger travel from ACTION_DOWN to the last ACTION_UP or ACTION_CANCEL,
	 * positive when the finger moved down.
	 */
	private int lastDeltaY;

	public VideoChooserScrollDownLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoChooserScrollDownLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		minOffset = 0;
		maxOffset = 0;

		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext().getApplicationContext(), gestureListener);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Only a GridView as the first child turns on the custom touch handling; otherwise
		// gridView stays null and dispatchTouchEvent falls straight through to FrameLayout.
		if (getChildCount() > 0) {
			if (getChildAt(0) instanceof GridView) {
				gridView = (GridView) getChildAt(0);
			}
		}
	}

	private int paddingOffset;

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);

		// Equal limits would divide by zero in the progress below, so neither progress nor status
		// is reported.
		if (maxOffset == minOffset) {
			return;
		}

		// Progress is 0 when closed and 1 when opened: with minOffset 100, maxOffset 500 and y
		// -300 it is (300 - 100) / 400 = 0.5.
		notifyProgress(((float) -y - minOffset) / (maxOffset - minOffset));
		// Status changes only on an exact hit of a limit, and the current status is compared first
		// so each listener callback fires once per transition.
		if (y == -minOffset) {
			if (status != InnerStatus.CLOSED) {
				status = InnerStatus.CLOSED;
				notifyStatus(Status.CLOSED);
			}
		} else if (y == -maxOffset) {
			if (status != InnerStatus.OPENED) {
				status = InnerStatus.OPENED;
				notifyStatus(Status.OPENED);
			}
		}

	}

	private void notifyStatus(Status status) {
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onStatusChanged(status);
		}
	}

	private void notifyProgress(float p) {
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onProgress(p);
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller is stopped as soon as it lands on either limit, right after scrollTo has
		// recorded OPENED or CLOSED; between limits, invalidate schedules the next frame.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			int cy = scroller.getCurrY();
			scrollTo(0, cy);
			if (cy == -minOffset || cy == -maxOffset) {
				scroller.abortAnimation();
			} else {
				invalidate();
			}
		}
	}

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings are ignored while the grid is missing or its adapter is empty.
			if (gridView == null || gridView.getAdapter() == null || gridView.getAdapter().getCount() <= 0) {
				return false;
			}

			int[] location = new int[2];
			gridView.getLocationOnScreen(location);

			if (e1 == null || e2 == null) {
				return false;
			}
			// A downward fling is left to the grid; only an upward fling faster than 3000 px per
			// second closes the layer, and only when autoComplete is on.
			if (e2.getY() > e1.getY()) {
				return false;
			}

			if (Math.abs(velocityY) > 3000 && autoComplete) {
				if (!(e2.getY() > e1.getY())) {
					close();
				}
				return true;
			}

			return false;
		}
	};

	/**
	 * Set on the associated list so that draggable is recomputed on every scroll callback.
	 */
	private final AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
			updateDraggable(absListView);
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i2, int i3) {
			updateDraggable(absListView);
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Without a populated grid there is nothing to coordinate with, so plain FrameLayout
		// dispatch is used.
		if (gridView == null || gridView.getChildCount() == 0) {
			return super.dispatchTouchEvent(event);
		}

		// The detector sees every event, including those consumed below, so flings are detected
		// even while the layer is being dragged.
		this.gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				lastTouchY = event.getY();

				initialX = downX;
				initialY = lastTouchY;

				// A touch during a settle animation halts the animation where it is and turns the
				// gesture into a drag of the layer.
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
					status = InnerStatus.MOVING;
					return true;
				} else {
					return superDispatchTouchEvent(event);
				}
			case MotionEvent.ACTION_MOVE:
				final float y = event.getY();
				final float dy = y - lastTouchY;
				// Per-event movement is capped at 30 px, so a jump of 45 becomes 30 and -45
				// becomes -30.
				int movement = (int) (dy * 1);
				final float signum = Math.signum(movement);
				if (Math.abs(movement) > 30) {
					movement = (int) (30 * signum);
				}
				// A downward finger movement (positive) makes scrollY more negative, which opens
				// the layer further; an upward movement moves it toward -minOffset.
				final int targetY = getScrollY() - movement;

				boolean interceptEvent = false;

				// The layer takes the move when the finger is above the grid (more than 10 dp
				// above its top on screen) or pulls down while the grid is already at its top.
				if (!isTouchOnGrid(event) || (movement > 0 && isGridAtTop())) {
					interceptEvent = true;
				} else {
					if (status == InnerStatus.MOVING) {
						// 处于自己拖动过程中
						interceptEvent = true;
					} else {
						// 检测是否需要拦截事件
						if (isGridAtBottom() && status == InnerStatus.OPENED && movement < 0) {
							status = InnerStatus.MOVING;

							// 主动调用拖动过程中
							if (targetY >= -minOffset) {
								// Clamping keeps scrollY within [-maxOffset, -minOffset], and
								// landing on a limit lets scrollTo report OPENED or CLOSED.
								scrollTo(0, -minOffset);
							} else if (targetY <= -maxOffset) {
								scrollTo(0, -maxOffset);
							} else {
								scrollTo(0, targetY);
							}

							// Each move is measured from the previous event, not from the down
							// position.
							lastTouchY = event.getY();

							return true;
						} else {
							// 列表继续滑动
							lastTouchY = event.getY();

							return superDispatchTouchEvent(event);
						}
					}
				}

				if (interceptEvent) {
					status = InnerStatus.MOVING;

					// 开始拖动
					if (targetY >= -minOffset) {
						scrollTo(0, -minOffset);
					} else if (targetY <= -maxOffset) {
						scrollTo(0, -maxOffset);
					} else {
						scrollTo(0, targetY);
					}

					lastTouchY = event.getY();

					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// Measured from the down position, unlike the per-move deltas, so it reflects the
				// whole gesture; getLastDeltaY exposes it.
				int scrollDy = (int) ((event.getY() - initialY) * 1);
				lastDeltaY = scrollDy;
				if (status == InnerStatus.MOVING) {

					// With autoComplete off, a drag stays wherever the finger released it.
					if (autoComplete) {
						settle(scrollDy);
					}

					return true;
				} else {
					return super.dispatchTouchEvent(event);
				}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean superDispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	private void settle(int lastDeltaY) {
		// Thresholds are fractions of the range measured from scroll 0. With minOffset 0 and
		// maxOffset 1000, an upward release closes whenever scrollY is above -1100, which covers
		// the whole range. A downward release at -300 (above -400) closes, while one at -500
		// opens, and zero travel opens.
		if ((lastDeltaY < 0 && getScrollY() > -(this.maxOffset - this.minOffset) * 1.1f)
				|| (lastDeltaY > 0 && getScrollY() > -(this.maxOffset - this.minOffset) * 0.4f)) {
			close();
		} else {
			open();
		}
	}

	private boolean isGridAtTop() {
		if (gridView == null || gridView.getAdapter() == null || gridView.getAdapter().getCount() <= 0) {
			return true;
		}
		// Only the first attached child's top is compared to 0; a missing or empty adapter counts
		// as being at the top.
		View firstChild = gridView.getChildAt(0);
		return firstChild != null && firstChild.getTop() == 0;
	}

	private boolean isTouchOnGrid(MotionEvent event) {
		if (gridView == null || gridView.getAdapter() == null || gridView.getAdapter().getCount() <= 0) {
			return false;
		}

		float y = event.getRawY();

		int[] location = new int[2];
		gridView.getLocationOnScreen(location);

		// True when the touch's screen Y is below the grid's top minus 10 dp, so a thin band just
		// above the grid already counts as on it.
		return location[1] - ViewUtils.dp2px(getContext(), 10) < y;
	}

	private boolean isGridAtBottom() {

		if (gridView == null) {
			return true;
		}
		int firstVisiblePosition = gridView.getFirstVisiblePosition();
		int lastVisiblePosition = gridView.getLastVisiblePosition();
		int count = gridView.getCount();
		Logger.debug(TAG, "count = " + count + ", firstVisiblePosition = " + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
		if (count == 0) {
			return true;
		}
		// At the bottom only when the last adapter item is attached and its bottom fits within the
		// grid's height minus bottom padding; a missing or empty grid counts as at the bottom.
		if (lastVisiblePosition == count - 1) {
			int offset = lastVisiblePosition - firstVisiblePosition;
			View child = gridView.getChildAt(offset);
			if (child != null) {
				int bottom = child.getBottom();

				if (bottom <= (gridView.getMeasuredHeight() - gridView.getPaddingBottom())) {
					return true;
				}
			}
		}
		return false;
	}

	public int getLastDeltaY() {
		return lastDeltaY;
	}

	/**
	 * 滚层打开
	 */
	public void open() {
		if (status == InnerStatus.OPENED || (openAnimator != null && openAnimator.isRunning())) {
			return;
		}

		if (maxOffset == minOffset) {
			return;
		}

		// Distance from the current offset to -maxOffset; a zero distance needs no animation.
		int dy = -getScrollY() - maxOffset;

		if (dy == 0) {
			return;
		}

		status = InnerStatus.SCROLLING;

		// Duration grows with the share of the range left to travel: minOffset 100, maxOffset 500
		// and scrollY -300 give dy -200 and 100 + 200 * 300 / 400 = 250 ms.
		int duration = 100 + Math.abs(dy * 300 / (maxOffset - minOffset));
		// The Scroller only computes positions; invalidate triggers computeScroll, which applies
		// them frame by frame.
		scroller.startScroll(0, getScrollY(), 0, dy, duration);
		invalidate();
	}

	public void close() {
		if (status == InnerStatus.CLOSED) {
			return;
		}

		if (maxOffset == minOffset) {
			return;
		}

		// The target is -minOffset, reached with the same duration formula as open().
		int dy = -getScrollY() - minOffset;

		if (dy == 0) {
			return;
		}

		status = InnerStatus.SCROLLING;

		int duration = 100 + Math.abs(dy * 300 / (maxOffset - minOffset));
		scroller.startScroll(0, getScrollY(), 0, dy, duration);
		invalidate();
	}

	public void setAutoComplete(boolean autoComplete) {
		this.autoComplete = autoComplete;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// A positive direction asks whether there is room left to close (toward -minOffset); any
		// other direction asks whether there is room left to open (toward -maxOffset).
		if (direction > 0) {
			return -getScrollY() > minOffset;

		} else {
			return -getScrollY() < maxOffset;
		}
	}

	public void setToOpen(boolean animated) {
		if (animated) {
			final int startOffset = getScrollY();
			// The animator is built once; its start and target values are refreshed on each start.
			if (openAnimator == null) {
				openAnimator = ValueAnimator.ofInt(startOffset, -maxOffset);
				openAnimator.setDuration(300);
				openAnimator.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
				openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int y = (Integer) animation.getAnimatedValue();
						Logger.debug(TAG, "Open Offset = " + y);
						scrollTo(0, y);
					}
				});
			}
			if (!openAnimator.isRunning()) {
				// A running animation is not restarted, so repeated calls don't jump it back to a
				// midway offset.
				openAnimator.setIntValues(startOffset, -maxOffset);
				openAnimator.start();
			}
		} else {
			scrollTo(0, -maxOffset);
			// Set right away; with animation, scrollTo sets it when the end is reached, and open()
			// called during the animation returns early.
			status = InnerStatus.OPENED;
		}
	}

	public int getMinOffset() {
		return minOffset;
	}

	public void setMinOffset(int minOffset) {
		// The list's bottom padding depends on minOffset, so it is reapplied here.
		this.minOffset = minOffset;
		applyBottomPadding();
	}

	public int getMaxOffset() {
		return maxOffset;
	}

	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
		this.allowHorizontalScroll = allowHorizontalScroll;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.onScrollChangedListener = listener;
	}

	public Status getCurrentStatus() {
		// Transient states (INITIAL, MOVING, SCROLLING) are reported as OPENED.
		switch (status) {
			case OPENED:
				return Status.OPENED;
			case CLOSED:
				return Status.CLOSED;
			default:
				return Status.OPENED;
		}
	}

	public interface OnScrollChangedListener {
		void onStatusChanged(Status status);

		void onProgress(float progress);
	}

	public void setAssociatedListView(AbsListView listView) {
		// Only a previous ListView has its scroll listener removed before the new list takes
		// gridScrollListener.
		if (associatedListView != null && associatedListView instanceof ListView) {
			((ListView) associatedListView).setOnScrollListener(null);
		}

		listView.setOnScrollListener(gridScrollListener);
		this.updateDraggable(listView);
		this.associatedListView = listView;
		paddingOffset = 0;
		applyBottomPadding();
	}

	/**
	 * Sets the list's bottom padding to minOffset plus paddingOffset and keeps the other three
	 * sides.
	 */
	private void applyBottomPadding() {
		if (associatedListView != null) {
			associatedListView.setPadding(
					associatedListView.getPaddingLeft(),
					associatedListView.getPaddingTop(),
					associatedListView.getPaddingRight(),
					paddingOffset + minOffset);
		}
	}

	/**
	 * Draggable when the list is empty or its first item sits exactly at the top padding, that is,
	 * scrolled fully to the top.
	 */
	public void updateDraggable(AbsListView absListView) {
		if (absListView.getChildCount() == 0) {
			setDraggable(true);
		} else {
			if (absListView.getFirstVisiblePosition() == 0 && absListView.getChildAt(0).getTop() == absListView.getPaddingTop()) {
				setDraggable(true);
			} else {
				setDraggable(false);
			}
		}
	}
}
