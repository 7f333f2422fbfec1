package com.ss.android.application.article.comment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * The root of a comment dialog. It tells its listener when the soft keyboard comes or goes (its
 * height changes) and when back is pressed while the keyboard is up.
 */
public class ImeFrameLayout extends FrameLayout {
    private ImeEventListener listener;

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        this.listener = listener;
    }

    /**
     * The keyboard's height: what the window's visible frame leaves uncovered below it. Only a change of it is
     * reported; the layout's own growth (a second line of text, a picture's preview) is not the keyboard.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int keyboard = Math.max(0, getRootView().getHeight() - visible.bottom);
            if (listener != null && keyboardHeight >= 0 && keyboard != keyboardHeight) {
                listener.onImeChanged(keyboard > 0, getHeight());
            }
            keyboardHeight = keyboard;
        }
    };
    private int keyboardHeight = -1;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        keyboardHeight = -1;
        getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            listener.onImeBackPressed();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * The dialogs name these events differently; each default hands on to the next name, so a
     * dialog overrides the one it uses.
     */
    public interface ImeEventListener {
        default void onImeChanged(boolean visible, int height) {
            onImeEvent(visible, height);
        }

        default void onImeEvent(boolean visible, int height) {
            if (visible) {
                onImeShown();
            } else {
                onImeHidden();
            }
        }

        default void onImeShown() {
            onImeChanged();
        }

        default void onImeHidden() {
            onImeChanged();
        }

        default void onImeChanged() {
        }

        default void onImeBackPressed() {
            onBackPressed();
        }

        default void onBackPressed() {
            dismissIfShowing();
        }

        default void dismissIfShowing() {
        }
    }
}
