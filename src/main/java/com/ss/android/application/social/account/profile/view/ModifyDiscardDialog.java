/*
 * Shows a confirmation dialog with a title, a message, a cancel button and a confirm button, built
 * through the nested Builder. Builder.build stores the four texts both in public fields and in the
 * fragment arguments. bindViews fills any field that is still null from the arguments, so the
 * texts survive when the framework recreates the fragment with empty fields. Cancel only closes
 * the dialog, while confirm reports the action "discard" to the listener and leaves the dialog
 * open.
 */
package com.ss.android.application.social.account.profile.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ss.android.application.social.account.R;

public class ModifyDiscardDialog extends DialogFragment {

    /**
     * Texts shown in the dialog: set directly or by Builder, and filled from the arguments when
     * still null.
     */
    public String title;
    public String confirmText;
    public String cancelText;
    public String content;

    /**
     * Receives "discard" on confirm; when it is null, confirm does nothing.
     */
    private DialogActionListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.account_modify_discard_dialog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound here, after onCreateView has set rootView.
        bindViews();
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    private void bindViews() {
        cancelButton = (TextView)rootView.findViewById(R.id.confirm_modify_discard_cancel);
        confirmButton = (TextView)rootView.findViewById(R.id.confirm_modify_discard);

        titleView = (TextView)rootView.findViewById(R.id.confirm_dialog_title);
        contentView = (TextView)rootView.findViewById(R.id.confirm_dialog_content);

        // Fields that are already set take priority, and the arguments only fill gaps. Example: a
        // recreated dialog has all four fields null, so all four texts come from the Bundle keys
        // that build() wrote.
        Bundle args = getArguments();
        if (args != null) {
            if (title == null) title = args.getString("title");
            if (confirmText == null) confirmText = args.getString("confirm_text");
            if (cancelText == null) cancelText = args.getString("cancel_text");
            if (content == null) content = args.getString("content");
        }

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
        titleView.setText(title);
        contentView.setText(content);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Confirm does not dismiss the dialog itself; it only notifies the listener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction("discard");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the width is overridden; the height stays as the layout and window set it.
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.account_modify_dialog_commen_width);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = dialogWidth;
        window.setAttributes(windowParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Collects the texts; any text left unset stays null and shows as empty in its TextView.
     */
    public static class Builder {
        private String title;
        private String confirmText;
        private String cancelText;
        private String content;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public ModifyDiscardDialog build() {
            ModifyDiscardDialog dialog = new ModifyDiscardDialog();
            dialog.content = this.content;
            dialog.title = this.title;
            dialog.cancelText = this.cancelText;
            dialog.confirmText = this.confirmText;
            // These argument keys must match the ones bindViews reads back.
            Bundle args = new Bundle();
            args.putString("title", this.title);
            args.putString("confirm_text", this.confirmText);
            args.putString("cancel_text", this.cancelText);
            args.putString("content", this.content);
            dialog.setArguments(args);
            return dialog;
        }

    }
}
