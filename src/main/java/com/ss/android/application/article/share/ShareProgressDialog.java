/*
 * A horizontal, determinate progress dialog for a file fetched before sharing, and it can only be
 * built through its Builder. Every dismissal, whatever its cause, is passed on to the optional
 * listener.
 */
package com.ss.android.application.article.share;

import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.application.article.share.base.BaseShareDialog;

/**
 * Progress of a file downloaded for sharing (a video or GIF); backing out of it is told to the
 * listener.
 */
public class ShareProgressDialog extends ProgressDialog {

    private ShareProgressDialog(Context context, int theme, String title,
                                final BaseShareDialog.DialogListener listener) {
        super(context, theme);
        setTitle(title);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setIndeterminate(false);
        // Taps outside do not close it, but the back key still can, and that dismissal reaches the
        // listener too.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public static class Builder {
        private Context context;
        private int theme;
        private String title;
        private BaseShareDialog.DialogListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setListener(BaseShareDialog.DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareProgressDialog build() {
            // Passes on whatever was set: a theme left unset is 0, and the context has to be set
            // first because the dialog is built on it.
            return new ShareProgressDialog(context, theme, title, listener);
        }
    }
}
