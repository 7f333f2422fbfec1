/*
 * Builds its view in code: a 72 dp rounded, mostly opaque dark square with a white spinner half
 * its size in the centre. onStart makes the dialog window's background transparent so only the
 * square shows. showLoadingDialog adds the fragment under TAG while allowing state loss, and
 * onCreate turns off cancelling.
 */
package com.ss.android.uilib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.uilib.base.CircularProgressView;

/**
 * A modal spinner shown while work runs; it cannot be cancelled by the user.
 */
public class LoadingDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = "LoadingDialog";

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside touches cannot dismiss it, so code must call dismiss.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                getResources().getDisplayMetrics());
        // For example, at density 2 the square is 144 px, the spinner 72 px and the corner radius
        // 18 px.
        int spinner = size / 2;
        FrameLayout root = new FrameLayout(inflater.getContext());
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(size / 8f);
        root.setBackground(bg);
        CircularProgressView progress = new CircularProgressView(inflater.getContext());
        progress.setColor(Color.WHITE);
        root.addView(progress, new FrameLayout.LayoutParams(spinner, spinner, Gravity.CENTER));
        root.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // The minimum sizes keep the square at 72 dp even if the dialog replaces the root's layout
        // params.
        root.setMinimumWidth(size);
        root.setMinimumHeight(size);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart because the dialog's window exists by then. Clearing the default
            // frame lets the rounded corners show.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Shows the spinner unless it is already added; nothing happens without a manager. */
    public void showLoadingDialog(FragmentManager manager) {
        // This only guards this instance: a different fragment already under TAG does not stop it.
        if (manager == null || isAdded() || manager.findFragmentByTag(TAG) == this) {
            return;
        }
        // Committing while allowing state loss avoids the exception thrown once the host has saved
        // its state.
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }
}
