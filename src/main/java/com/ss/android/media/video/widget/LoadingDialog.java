package com.ss.android.media.video.widget;

import android.content.Context;

import com.ss.android.media.R;

/**
 * A "processing" loading dialog made when shown: set up first (cancelable), then showDialog puts
 * the editor's LoadingDialog on screen, and dismiss takes it away.
 */
public class LoadingDialog {

    private boolean cancelable = true;
    private com.ss.android.mediamaker.video.cut.LoadingDialog dialog;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void showDialog(Context context) {
        if (context == null) {
            return;
        }
        dismiss();
        dialog = com.ss.android.mediamaker.video.cut.LoadingDialog.show(context,
                context.getString(R.string.video_proceeding));
        dialog.setCancelable(cancelable);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
