/*
 * A Dialog that skips show and dismiss while its Activity owner is finishing, catches exceptions
 * from both, and gives subclasses start and stop hooks called after the framework's own handling.
 */
package com.ss.android.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public class SafeDialog extends Dialog {
    protected Context ownerContext;

    public SafeDialog(Context context, int theme) {
        super(context, theme);
        ownerContext = context;
    }

    /**
     * Any context that is not an Activity always counts as alive.
     */
    public boolean isHostAlive() {
        if (ownerContext instanceof Activity) {
            return !((Activity) ownerContext).isFinishing();
        } else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hook runs after the framework's onStart, so it sees the dialog already started.
        onDialogStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onDialogStop();
    }

    /** Called each time the dialog starts (is shown); subclasses override it. */
    public void onDialogStart() {
    }

    /** Called each time the dialog stops (is hidden or dismissed); subclasses override it. */
    public void onDialogStop() {
    }

    @Override
    public void show() {
        if (!isHostAlive())
            return;
        try {
            // A failure here is logged under the tag SSDialog and not rethrown, so the caller sees
            // a show that silently did nothing.
            super.show();
        } catch (Exception e) {
            Log.w("SSDialog", "", e);
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // While the owner Activity is finishing, the dismiss is skipped entirely and the dialog
        // stays in its current state.
        if (!isHostAlive())
            return;
        try {
            // Exceptions are discarded without logging, unlike in show.
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
