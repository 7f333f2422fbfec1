package com.ss.android.wenda.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard handling around the Q&A inputs: the keyboard is put away before an image is picked
 * or viewed, and shown or hidden for the input views.
 */
public class PickPermissionHelper {

    /**
     * Before a full-screen image viewer opens over the input, the keyboard is put away.
     */
    public static void checkPermission(Context context) {
        hideSoftKeyboard(context);
    }

    public static void prepareForPick(Context context) {
        hideSoftKeyboard(context);
    }

    /**
     * True while the keyboard covers part of the view's window: the pick then waits for it to go.
     */
    public static boolean needsDelay(View view) {
        View root = view.getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int hidden = root.getHeight() - visible.bottom;
        return hidden > root.getResources().getDisplayMetrics().density * 100;
    }

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hideSoftInputFromWindow(context, focus.getWindowToken());
            }
        }
    }

    public static void hideSoftInput(Context context) {
        hideSoftKeyboard(context);
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        hideSoftInputFromWindow(context, windowToken);
    }

    public static void hideSoftInputFromWindow(Context context, IBinder windowToken) {
        InputMethodManager imm = getManager(context);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Asks for the keyboard before a dialog's input is shown.
     */
    public static void showSoftInput(Context context) {
        InputMethodManager imm = getManager(context);
        if (imm != null) {
            Context base = context;
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            if (base instanceof Activity && needsDelay(((Activity) base).getWindow().getDecorView())) {
                return;
            }
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getManager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
