/*
 * Detects the soft keyboard showing or hiding by checking the window's visible frame on each
 * global layout of the activity's content view, and resizes that view to fit. attach reads whether
 * the status bar is translucent, takes the content frame's first child and registers the layout
 * listener; detach removes it. On each pass the usable height is compared with the display height.
 * When the keyboard seems visible, the view's height is set to the space above it; otherwise it
 * goes back to the height taken on the first layout. An activity that implements
 * OnKeyboardChangeListener is told either way.
 */
package com.ss.android.wenda.editor.image;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.common.utility.Logger;

public class KeyboardHeightHelper {
    private Activity activity;

    /**
     * Can only become true from KitKat on; on older versions the status bar is always subtracted.
     */
    private boolean translucent = false;

    private View contentView;

    private int contentHeight;
    private boolean firstLayout = true;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int lastUsableHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Activity to monitor keyboard visibility must implement interface
     */
    public interface OnKeyboardChangeListener {
        /**
         * @param show           keyboard visibility.
         * @param keyboardHeight the keyboard height when show is true.
         */
        void onKeyboardChange(boolean show, int keyboardHeight);
    }

    /**
     * Attach to an activity.
     */
    public void attach(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            translucent = (lp.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        // The activity's content must already be set: the content frame needs a child whose layout
        // params are FrameLayout.LayoutParams, or the cast fails.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the content height is taken on the first layout pass
                if (firstLayout) {
                    contentHeight = contentView.getHeight();
                    firstLayout = false;
                }
                checkKeyboard();
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The same params object is changed in place by checkKeyboard.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Check keyboard visibility
     */
    private void checkKeyboard() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int usableHeightNow = getUsableHeight();
        // Work is done only when the usable height has changed since the last pass.
        if (usableHeightNow != lastUsableHeight) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            int usableHeightSansKeyboard = display.getHeight();
            if (!translucent) {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                // When the status bar is not translucent its height (the frame's top) is taken
                // off, to match getUsableHeight.
                usableHeightSansKeyboard -= rect.top;
            }

            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            if (Logger.debug()) {
                Logger.d("AndroidBug5497Workaround", "usableHeightNow:" + usableHeightNow);
                Logger.d("AndroidBug5497Workaround", "usableHeightSansKeyboard:" + usableHeightSansKeyboard);
                Logger.d("AndroidBug5497Workaround", "mChildOfContentView.getHeight():" + contentView.getHeight());
                Logger.d("AndroidBug5497Workaround", "contentHeight:" + contentHeight);
            }

            boolean hide = true;
            // Example: display 1920, frame top 60, so 1860 without the keyboard; a usable height
            // of 1000 gives a difference of 860 > 465, so the keyboard counts as shown and the
            // height becomes 1000. A difference of 0 restores the first-layout height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                hide = false;
                // keyboard probably just became visible
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = contentHeight;
            }
            if (translucent) {
                contentView.requestLayout();
            }
            // Kept only after the layout params are updated, so the next pass compares against
            // this height.
            lastUsableHeight = usableHeightNow;

            // The height difference is passed even when hidden; it is then at most a quarter of
            // the display height.
            if (activity instanceof OnKeyboardChangeListener) {
                ((OnKeyboardChangeListener) activity).onKeyboardChange(!hide, heightDifference);
            }
        }
    }

    /**
     * Returns the usable layout height: the visible frame's bottom when the status bar is
     * translucent, otherwise the visible frame's height.
     */
    private int getUsableHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // When translucent, the layout starts at the top of the screen, so the frame's bottom edge
        // is the usable height.
        return translucent ? rect.bottom : rect.bottom - rect.top;
    }

    /**
     * Detach from the activity.
     */
    public void detach() {
        if (contentView != null) {
            // Before Jelly Bean the removal method has its older name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }
}
