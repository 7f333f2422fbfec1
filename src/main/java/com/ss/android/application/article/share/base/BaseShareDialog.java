package com.ss.android.application.article.share.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A bottom dialog of the share flow, built by its Builder with a context, a theme and a listener
 * that is told when it goes away. Subclasses give the layout and bind its views.
 */
public abstract class BaseShareDialog extends Dialog {
    protected DialogListener dialogListener;

    protected BaseShareDialog(Builder builder) {
        super(builder.context, builder.theme);
        this.dialogListener = builder.listener;
        super.setOnDismissListener(dialog -> {
            if (dialogListener != null) {
                dialogListener.onDismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        findViews();
        bindListeners();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void bindListeners();

    /** Told when the dialog is dismissed, whether by a choice or by the user backing out. */
    public interface DialogListener {
        void onDismiss();
    }

    public abstract static class Builder {
        private Context context;
        private int theme;
        private DialogListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public abstract BaseShareDialog createDialog();
    }
}
