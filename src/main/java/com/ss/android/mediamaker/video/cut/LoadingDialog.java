/*
 * Progress dialog with a custom layout showing a message, a spinning image and a percent label.
 * The static show() configures the dialog, shows it only for a live Activity context, then
 * installs the custom layout, sets the message and starts the animation. setProgress and
 * setMessage write into views of that layout, so they work only after it is set.
 */
package com.ss.android.mediamaker.video.cut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ss.android.media.R;

public class LoadingDialog extends ProgressDialog {
    private TextView progressView;
    private boolean showPercent = true;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // The label is looked up once and then cached; the lookup returns null until the custom
        // layout has been set.
        if (progressView == null)
            progressView = findViewById(R.id.tv_custom_progress_dialog_progress);
        progressView.setText(progress + "%");
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
        TextView messageView = findViewById(R.id.tv_custom_progress_dialog_message);
        messageView.setText(message);
    }

    public static LoadingDialog show(Context context, String msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context, 3);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);// 屏蔽返回键
        loadingDialog.setIndeterminate(false);
        // With a max of 100 the raw progress is already the percentage, so setProgress(42) shows
        // "42%".
        loadingDialog.setMax(100);

        // A non-Activity context, or an Activity that is finishing, gets back a configured dialog
        // that is never shown here.
        if (context instanceof Activity) {
            if (context != null && ((Activity) context).isFinishing() == false) {
                loadingDialog.show();
            }
        }

        // Set after show() so the custom layout replaces the content the dialog builds when first
        // shown; the message and animation steps below look up views in this layout.
        loadingDialog.setContentView(R.layout.layout_custom_progress_dialog);
        loadingDialog.setMessage(msg);
        loadingDialog.startLoadingAnimation();
        return loadingDialog;
    }

    protected Animation loadingAnimation;

    protected void startLoadingAnimation() {
        if (loadingAnimation == null)
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_dialog_animation);
        View view = findViewById(R.id.iv_custom_progress_dialog_loading);
        view.startAnimation(loadingAnimation);
        // INVISIBLE rather than GONE keeps the label's space in the layout.
        if (showPercent)
            findViewById(R.id.tv_custom_progress_dialog_progress).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.tv_custom_progress_dialog_progress).setVisibility(View.INVISIBLE);
    }
}
