/*
 * Attaches to a ShareActionDialog as its show, dismiss and creation callback. The constructor
 * registers this object on the dialog; show and dismiss post ShareDialogEvent true and false on
 * the default EventBus, and on creation it styles the cancel button by dialogType. The dialog is
 * held through a WeakReference so this listener does not keep it alive, and each use checks that
 * it is still there.
 */
package com.ss.android.application.article.share;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.article.share.callback.ShareDialogCallback;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ShareDialogListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, ShareDialogCallback {

    private WeakReference<ShareActionDialog> dialogRef;
    private int dialogType;

    public ShareDialogListener(int dialogType, ShareActionDialog dialog) {
        this.dialogType = dialogType;
        dialogRef = new WeakReference<>(dialog);
        // Must be set before the dialog is created so onDialogCreated is called for it.
        dialog.setCallback(this);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Posts ShareDialogEvent(true) on the default EventBus. onDismiss sends false.
        EventBus.getDefault().post(new ShareDialogEvent(true));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().post(new ShareDialogEvent(false));
    }

    @Override
    public void onDialogCreated(ShareActionDialog dialog) {
        if (dialogRef != null && dialogRef.get() != null) {
            TextView cancelBtn = dialogRef.get().getCancelBtn();

            // Type 4 routes clicks to this object's onClick, which forwards them to the dialog's
            // onCancelClick, and shows done; type 3 shows done with the bottom selector background
            // but keeps the dialog's own click handling; any other type shows cancel with that
            // background.
            if (dialogType == 4) {
                cancelBtn.setOnClickListener(this);
                cancelBtn.setText(R.string.done);
            } else if ( dialogType == 3) {
                cancelBtn.setText(R.string.done);
                cancelBtn.setBackgroundResource(com.ss.android.media.R.drawable.base_dialog_bottom_btn_selector);
            } else {
                cancelBtn.setText(R.string.cancel);
                cancelBtn.setBackgroundResource(com.ss.android.media.R.drawable.base_dialog_bottom_btn_selector);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing once the dialog has been collected.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().onCancelClick(v);
        }
    }
}
