/*
 * Combines the cancel, dismiss and show callbacks so that one object can serve all three.
 */
package com.ss.android.uilib.dialog;

import android.content.DialogInterface;

public interface DialogEventListener extends DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
}
