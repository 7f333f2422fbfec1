package com.ss.android.application.article.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The root of a comment dialog. It tells its listener when the soft keyboard comes or goes (the
 * layout shrinks or grows) and when back is pressed while the keyboard is up.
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh > 0 && h != oldh) {
            listener.onImeChanged(h < oldh, h);
        }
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
