/*
 * Watches vertical finger movement on a view and posts a ScrollEvent on the default EventBus each
 * time the direction, up or down, changes within one gesture, once the finger has moved more than
 * slopThreshold pixels from the last reference point. It never consumes the touch, so the view
 * still scrolls normally.
 */
package com.ss.android.application.article.feed;

import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.app.event.ScrollEvent;

import org.greenrobot.eventbus.EventBus;

public class ScrollDirectionListener implements View.OnTouchListener {

    public static final String TAG = "q";

    private float lastY;

    private final int directionNone = 0;
    private final int directionUp = 1;
    private final int directionDown = 2;

    private int scrollDirection = directionNone;

    private int slopThreshold = 20;  // 滑动距离大于阈值时进行响应

    public ScrollDirectionListener(int slopThreshold) {
        this.slopThreshold = slopThreshold;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrollDirection = directionNone;
                break;

            case MotionEvent.ACTION_MOVE:
                // A lastY of 0 is treated as unset, as after ACTION_UP, so this move only takes a
                // reference point.
                if (lastY == 0) {
                    lastY = event.getY();
                    break;
                }
                // 手指上下移动距离大于阈值后，认为可判断滑动方向
                if (Math.abs(event.getY() - lastY) > slopThreshold) {
                    boolean isUp = (event.getY() - lastY) < 0;
                    int direction = isUp ? directionUp : directionDown;

                    // 上一次滑动的方向和当前滑动的方向不同，发送滑动方向改变的eventbus事件
                    if (scrollDirection == directionNone ||
                            scrollDirection != direction) {
                        ScrollEvent orientationEvent = new ScrollEvent();
                        orientationEvent.isUp = isUp;
                        EventBus.getDefault().post(orientationEvent);

                        scrollDirection = direction;
                    }

                    // The reference moves only after the threshold is passed, so small moves add
                    // up: with threshold 20 and lastY 100, a move to 90 posts nothing and a later
                    // move to 75 posts an up event.
                    lastY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                lastY = 0;
                scrollDirection = directionNone;
                break;
        }
        return false;
    }
}
