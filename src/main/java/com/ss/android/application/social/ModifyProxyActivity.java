/*
 * Opens a LoginListener dialog built from the avatar_url and user_name extras and relays its
 * outcome to a static listener the caller sets. onCreate shows the dialog under the enter_from
 * extra, or "comment" when that is empty. onActivityResult forwards picture results to the dialog,
 * and onResultSaved passes the result on and finishes. onDestroy dismisses the dialog and clears
 * both statics.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.social.account.profile.view.DialogActionListener;

public class ModifyProxyActivity extends AppCompatActivity implements DialogActionListener,
        LoginListener.ResultListener {
    /**
     * Static, so both outlive the instance. resultListener must be set before launch; it is
     * cleared after the first result and on destroy. dialog is cleared on destroy.
     */
    private static LoginListener dialog;
    private static LoginListener.ResultListener resultListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lFrom = getIntent().getStringExtra("enter_from");
        // A missing or empty enter_from falls back to "comment".
        String from = TextUtils.isEmpty(lFrom) ? "comment" : lFrom;

        dialog = LoginListener.create(
                this,
                getIntent().getStringExtra("avatar_url"),
                getIntent().getStringExtra("user_name"));
        dialog.setDismissListener((LoginListener.ResultListener) this);
        dialog.showAt(from);
    }


    public static void setResultListener(LoginListener.ResultListener listener) {
        ModifyProxyActivity.resultListener = listener;
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 ||
                    requestCode == 1) {
                // Request codes 0 and 1 are passed on to the dialog unchanged.
                dialog.onActivityResult(requestCode, resultCode, data);
            }
            // a picture was picked: show it as the new avatar
            if (requestCode == 13) {
                // The dialog is told its avatar changed and reloads it.
                dialog.setAvatarChanged(true);
                dialog.refreshAvatar();

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        resultListener = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the pending transition right after finish removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResultSaved(boolean result) {
        if (resultListener != null) {
            // Forwards the result that arrived, then drops the listener so it fires at most
            // once.
            resultListener.onResultSaved(result);
        }
        // The listener is cleared even when none was set, and the activity then closes.
        resultListener = null;
        finish();
    }

    @Override
    public void onSaveSuccess(String result) {
        // This only acts while the dialog is still showing; otherwise the activity stays open.
        if (dialog.isShowing()) {
            dialog.dismissWithReason("done");
            finish();
        }
    }
}
