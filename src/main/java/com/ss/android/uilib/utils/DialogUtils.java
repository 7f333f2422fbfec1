/*
 * Hands out AlertDialog builders; createBuilder returns the builder that
 * ViewUtils.createDialogBuilder makes for the context.
 */
package com.ss.android.uilib.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog builders of the app.
 */
public class DialogUtils {

    public static AlertDialog.Builder createBuilder(Context context) {
        return ViewUtils.createDialogBuilder(context);
    }
}
