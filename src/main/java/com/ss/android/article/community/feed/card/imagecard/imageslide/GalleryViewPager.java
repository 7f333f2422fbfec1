/*
 * Turns short, nearly still touches on a ViewPager into click callbacks. When an optional
 * interceptor agrees, it also stops ancestor views from taking over sideways drags. onTouchEvent
 * records the down point and time, marks the gesture as moved once it leaves the touch slop, and
 * on up checks the elapsed time against the tap timeout. Every event is still passed to
 * ViewPager's own handling afterwards, so paging is unchanged.
 */
package com.ss.android.article.community.feed.card.imagecard.imageslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {

    float downX = 0.0f;
    float downY = 0.0f;
    boolean isClick = false;
    long downTime = 0L;
    long upTime = 0L;
    boolean notMoved = true;
    /**
     * While null, onTouchEvent makes no parent-intercept requests and only pages.
     */
    private ShouldInterceptor shouldInterceptor;
    /**
     * Both are read once in the constructor: touchSlop in pixels and tapTimeout in milliseconds.
     */
    private final int touchSlop;
    private final int tapTimeout;
    View.OnClickListener clickListener;

    public interface ShouldInterceptor {
        boolean shouldIntercept();
    }

    public GalleryViewPager(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.tapTimeout = ViewConfiguration.getTapTimeout();
    }

    public void setShouldInterceptor(ShouldInterceptor shouldInterceptor) {
        this.shouldInterceptor = shouldInterceptor;
    }

    /**
     * Keeps the listener here instead of giving it to View, so clicks come only from the tap test
     * in onTouchEvent.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                // Once a move passes the slop on either axis, the gesture stays moved until the
                // next up or down.
                if (action == MotionEvent.ACTION_MOVE && this.notMoved && (Math.abs(ev.getX() - this.downX) > this.touchSlop || Math.abs(ev.getY() - this.downY) > this.touchSlop)) {
                    this.notMoved = false;
                }
            } else {
                // With a tap timeout of 100 ms, a down at 1000 and an up at 1080 gives 80 < 100,
                // which is a click if no move left the slop.
                this.upTime = System.currentTimeMillis();
                // a short touch that stayed within the touch slop counts as a click
                boolean click = Math.abs(this.upTime - this.downTime) < this.tapTimeout && this.notMoved;
                this.isClick = click;
                if (click) {
                    View.OnClickListener onClickListener = this.clickListener;
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                }
                this.notMoved = true;
                this.isClick = false;
            }
        } else {
            this.downTime = System.currentTimeMillis();
            this.notMoved = true;
            this.downX = ev.getX();
            this.downY = ev.getY();
        }
        ShouldInterceptor shouldInterceptor = this.shouldInterceptor;
        if (shouldInterceptor == null) {
            return super.onTouchEvent(ev);
        }
        boolean flag = false;
        // Distances are measured from the down point. With a slop of 8 px, a finger 10 px to the
        // side and an interceptor returning true asks ancestors not to intercept.
        if (shouldInterceptor.shouldIntercept() && Math.abs(ev.getX() - this.downX) > ((float) this.touchSlop)) {
            requestDisallowInterceptTouchEvent(true);
            flag = true;
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
        // A vertical drift past twice the slop, for example 17 px with a slop of 8, lets ancestors
        // intercept again unless the sideways case above applied.
        if (Math.abs(ev.getY() - this.downY) > ((float) (this.touchSlop * 2)) && !flag) {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(ev);
    }
}
