/*
 * Forwards dialog-builder creation and resource toasts to ViewUtils, with the same checks.
 */
package com.ss.android.uilib.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialogs and toasts.
 */
public class UiUtils {

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return ViewUtils.createDialogBuilder(context);
    }

    public static void showToast(Context context, int resId) {
        ViewUtils.showToast(context, resId);
    }
}
