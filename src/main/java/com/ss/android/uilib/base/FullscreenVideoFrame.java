package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The frame that holds a web page's full-screen video view. The back key, while it shows, asks
 * the listener to leave full screen.
 */
public class FullscreenVideoFrame extends FrameLayout {
    public interface Listener {
        /** Leave full screen; by default onExitFullscreen. */
        default void onHide() {
            onExitFullscreen();
        }

        default void onExitFullscreen() {
        }
    }

    private Listener listener;

    public FullscreenVideoFrame(Context context) {
        super(context);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenVideoFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE
                && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onHide();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
