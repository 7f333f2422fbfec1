package com.ss.android.application.article.detail.newdetail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The address bar dialog of the detail page: the page's url in an editable field, opened at the
 * top of the screen with the keyboard up. Dismissing it puts the keyboard away again.
 */
public class AddressEditDialog extends Dialog {

    public AddressEditDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }
}
