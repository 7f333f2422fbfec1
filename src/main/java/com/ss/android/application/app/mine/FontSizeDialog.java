/*
 * Debug dialog for editing four title font sizes as integers, which it hands back when the dialog
 * closes. onCreate fills four text fields from the stored sizes, or from
 * ExtendedApiUrls.DEFAULT_FONT_SIZES when none are stored. The dismiss listener then parses the
 * fields back into the shared fontSizes list and passes them to FontSizeListener.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.media.R;
import com.ss.android.uilib.dialog.SafeDialog;

import java.util.ArrayList;
import java.util.List;

public class FontSizeDialog extends SafeDialog {

    /**
     * Holds sizes in the order normal, small, large, extra large (indices 0 to 3). The same list
     * is refilled and passed to the listener as the result.
     */
    private List<Integer> fontSizes = new ArrayList<>();
    private FontSizeListener listener;

    public FontSizeDialog(Activity activity, FontSizeListener listener) {
        super(activity, R.style.detail_more_dlg);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ss.android.article.pagenewark.R.layout.font_debug_dialog);
        fontSizes.addAll(DebugFontSettings.getInstance().getTitleFontSizes());


        final EditText smallFont = (EditText) findViewById(com.ss.android.article.pagenewark.R.id.title_font_small);
        // Index 1 feeds the small field and index 0 the normal field, so the stored order is not
        // the on-screen order.
        smallFont.setText(String.valueOf(!fontSizes.isEmpty() ? fontSizes.get(1) : ExtendedApiUrls.DEFAULT_FONT_SIZES[1]));
        final EditText normalFont = (EditText) findViewById(com.ss.android.article.pagenewark.R.id.title_font_normal);
        normalFont.setText(String.valueOf(!fontSizes.isEmpty() ? fontSizes.get(0): ExtendedApiUrls.DEFAULT_FONT_SIZES[0]));
        final EditText largeFont = (EditText) findViewById(com.ss.android.article.pagenewark.R.id.title_font_large);
        largeFont.setText(String.valueOf(!fontSizes.isEmpty() ? fontSizes.get(2): ExtendedApiUrls.DEFAULT_FONT_SIZES[2]));
        final EditText exLargeFont = (EditText) findViewById(com.ss.android.article.pagenewark.R.id.title_font_exlarge);
        exLargeFont.setText(String.valueOf(!fontSizes.isEmpty() ? fontSizes.get(3): ExtendedApiUrls.DEFAULT_FONT_SIZES[3]));
        // Every dismissal reads the fields, including one caused by a touch outside. Text that is
        // not an integer, such as an empty field, makes parseInt throw, and then onInvalidInput
        // runs instead of onFontSizesChanged.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    try {
                        // The list is cleared before parsing, so if a later field fails, the list
                        // holds only the sizes parsed up to that point.
                        fontSizes.clear();
                        fontSizes.add(Integer.parseInt(normalFont.getText().toString()));
                        fontSizes.add(Integer.parseInt(smallFont.getText().toString()));
                        fontSizes.add(Integer.parseInt(largeFont.getText().toString()));
                        fontSizes.add(Integer.parseInt(exLargeFont.getText().toString()));
                        // The first argument is always 1 here.
                        listener.onFontSizesChanged(1, fontSizes);
                    } catch (Exception e) {
                        listener.onInvalidInput();
                    }
                }
            }
        });
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }


    public interface FontSizeListener {
        void onFontSizesChanged(int genderPos, List<Integer> fontSizes);

        void onInvalidInput();
    }
}
