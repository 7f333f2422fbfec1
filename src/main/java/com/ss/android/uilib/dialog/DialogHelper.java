package com.ss.android.uilib.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builders of the app's alert dialogs.
 */
public class DialogHelper {

    public static AlertDialog.Builder newAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
