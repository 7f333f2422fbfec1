/*
 * Hides the soft keyboard for the view holding focus, then clears that focus; a null activity or
 * no focused view makes it a no-op.
 */
package com.ss.android.media.base.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Takes the focus off the page's text field, closing the soft keyboard. */
public class BlurHelper {

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        // The keyboard is closed through the focused view's window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        focus.clearFocus();
    }
}
