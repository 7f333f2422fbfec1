package com.ss.android.utils.app;

import android.app.Dialog;

public class DialogUtils {
    /** Dismisses the dialog if it shows; never throws. */
    public static void dismissSafely(Dialog dialog) {
        ActivityRouter.dismissDialog(dialog);
    }
}
