/*
 * A dialog built only through its Builder, showing an optional title, message and up to three text
 * buttons from the custom_dialog layout. Builder.create copies the collected texts, listeners and
 * cancel flag into a new instance. Nothing reaches the views until onCreate runs bindViews, which
 * hides every part whose text is empty and lets a center button hide both side buttons. A button
 * click calls its stored listener with the dialog and a button constant; the dialog itself does
 * not dismiss on click.
 */
package com.ss.android.uilib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.uilib.R;
import com.ss.android.uilib.utils.ViewUtils;

public class CustomDialog extends Dialog {
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnClickListener centerListener;

    private String message;
    private String leftText;
    private String rightText;
    private String centerText;
    private String title;
    private boolean cancelableOnTouchOutside;

    private TextView leftButton;
    private TextView rightButton;
    private TextView centerButton;
    private TextView titleView;
    private TextView messageView;

    /**
     * Private, so instances come only from Builder.create; it applies the custom_dialog style.
     */
    private CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // Must follow setContentView, because bindViews looks views up in the inflated layout.
        bindViews();
    }

    private void bindViews() {
        // Each id must exist in the layout and be a TextView, or the cast or later calls fail.
        leftButton = (TextView) findViewById(R.id.custom_dialog_btn_left);
        rightButton = (TextView) findViewById(R.id.custom_dialog_btn_right);
        centerButton = (TextView) findViewById(R.id.custom_dialog_btn_center);
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        messageView = (TextView) findViewById(R.id.custom_dialog_msg);

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener is allowed; the button still shows, but clicking it does
                    // nothing.
                    if (leftListener != null) {
                        // BUTTON1 is the deprecated alias of BUTTON_POSITIVE. The right and center
                        // buttons report BUTTON2 (negative) and BUTTON3 (neutral).
                        leftListener.onClick(CustomDialog.this, DialogInterface.BUTTON1);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(leftButton, View.GONE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(CustomDialog.this, DialogInterface.BUTTON2);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(rightButton, View.GONE);
        }

        // A center button replaces the left and right buttons.
        if (!TextUtils.isEmpty(centerText)) {
            // Hides the side buttons even when their texts were set, so their listeners can never
            // fire.
            ViewUtils.setVisibility(leftButton,View.GONE);
            ViewUtils.setVisibility(rightButton,View.GONE);
            centerButton.setText(centerText);
            centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (centerListener != null) {
                        centerListener.onClick(CustomDialog.this, DialogInterface.BUTTON3);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(centerButton, View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            ViewUtils.setVisibility(messageView, View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            ViewUtils.setVisibility(titleView, View.GONE);
        }
        // The wrapper allows a null listener. A later setOnDismissListener call on the dialog
        // replaces this wrapper.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        // Builder.setCancelable controls only this touch-outside setting; the back-key cancel is
        // not set here.
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    /**
     * Collects settings for one or more dialogs; cancelable defaults to true.
     */
    public static class Builder {
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;
        private DialogInterface.OnClickListener centerListener;
        private DialogInterface.OnDismissListener dismissListener;
        private String message;
        private String leftText;
        private String rightText;
        private String title;
        private String centerText;
        private Context context;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // text must be non-null because toString is called on it. Empty text hides the button.
            this.leftText = text.toString();
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.rightText = text.toString();
            this.rightListener = listener;
            return this;
        }

        public Builder setCenterButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.centerText = text.toString();
            this.centerListener = listener;
            return this;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Does not show the dialog. Each call builds a new dialog that shares the same listener
         * objects.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.message = this.message;
            dialog.leftText = this.leftText;
            dialog.rightText = this.rightText;
            dialog.centerText = this.centerText;
            dialog.dismissListener = this.dismissListener;
            dialog.leftListener = this.leftListener;
            dialog.rightListener = this.rightListener;
            dialog.centerListener = this.centerListener;
            dialog.cancelableOnTouchOutside = this.cancelable;
            dialog.title = this.title;
            return dialog;
        }
    }
}
