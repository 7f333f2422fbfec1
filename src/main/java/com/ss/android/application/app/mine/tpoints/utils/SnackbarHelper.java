/*
 * Shows a Snackbar on the activity's first content child and places an inflated custom layout
 * inside it. The layout shows a title and a point delta beside an icon.
 */
package com.ss.android.application.app.mine.tpoints.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class SnackbarHelper {

    public static void showTPointSnackbar(
            final Activity activity, final Drawable tPointIcon, final String toastTitle,
            final String tPointDelta, final int duration
    ) {

        View containerView = null;
        // Any failure while finding the content child is swallowed. Both that case and a null
        // activity leave containerView null, and the method then returns without showing anything.
        try {
            if (activity != null) {
                containerView = ((ViewGroup) activity.getWindow().getDecorView().findViewById(
                        android.R.id.content)).getChildAt(0);
            }
        } catch (Throwable ignored) {
        }
        if (containerView == null) {
            return;
        }

        // The text is empty because the visible content comes from the custom layout added below.
        // The duration value goes straight to Snackbar.
        final Snackbar snackbar = Snackbar.make(containerView, "", duration);

        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        // The layout is inflated with a null root, so its size comes only from the params given to
        // addView: wrap content wide and 44dp high.
        final View toastView = LayoutInflater.from(activity).inflate(R.layout.snackbar_toast_custom_layout, null);

        final TextView tPointTextView = toastView.findViewById(R.id.snackbar_tpoint_count);
        final TextView label = toastView.findViewById(R.id.snackbar_label);

        label.setText(toastTitle);
        tPointTextView.setText(tPointDelta);
        // setCompoundDrawables uses the drawable's current bounds, so the icon needs setBounds
        // called before this, or it takes no space.
        tPointTextView.setCompoundDrawables(tPointIcon, null, null, null);

        snackbarLayout.addView(toastView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) ViewUtils.dpToPx(activity, 44)
        ));

        snackbar.show();
    }
}
