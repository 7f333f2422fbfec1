/*
 * Shows the upload state of a UgcUploadTask as a percent label and a progress bar. Waiting,
 * uploading and stopped tasks show their progress with the normal drawable. A failed task shows a
 * full bar with the failed drawable. Any other status, like clearStatus, clears the label and
 * hides the bar.
 */
package com.ss.android.application.article.myposts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.android.article.pagenewark.R;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.uilib.utils.ViewUtils;

public class MyPostProcessStatusView extends LinearLayout {

    private TextView statusText;
    private ProgressBar progressBar;

    private View rootView;

    public MyPostProcessStatusView(Context context) {
        this(context, null);
    }

    public MyPostProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // inflate with this as the root returns this view, so the lookups below search this
        // widget's own children.
        rootView = inflate(getContext(), R.layout.my_post_process_status_layout, this);
        // The label id comes from another module's R class, while the bar id comes from this
        // module's R.
        statusText = (TextView) rootView.findViewById(com.ss.android.article.buzz.base.R.id.pgc_upload_status_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pgc_upload_progressbar);
    }

    public void setTextHeight(int textHeight) {
        ViewGroup.LayoutParams params = statusText.getLayoutParams();
        // The label is made 3dp shorter than the given height. Example: 60px at density 3 gives 60
        // - 9 = 51.
        params.height = textHeight - (int) ViewUtils.dpToPx(getContext(), 3);
        statusText.setLayoutParams(params);
    }

    /**
     * A null task is ignored and leaves the previous display unchanged.
     */
    public void bindTask(UgcUploadTask task) {
        if (task == null) {
            return;
        }

        // The bar is made visible up front, so the final branch must hide it again.
        progressBar.setVisibility(VISIBLE);
        if (task.getStatus() == UgcUploadStatus.WAITING
                || task.getStatus() == UgcUploadStatus.UPLOADING) {
            statusText.setText(task.getProgress() + "%");
            progressBar.setProgress(task.getProgress());
            setProgressBarDrawable(R.drawable.pgc_video_progress_success_bg);
        } else if (task.getStatus() == UgcUploadStatus.STOPPED) {
            statusText.setText(task.getProgress() + "%");
            progressBar.setProgress(task.getProgress());
            setProgressBarDrawable(R.drawable.pgc_video_progress_success_bg);
        } else if (task.getStatus() == UgcUploadStatus.FAILED) {
            statusText.setText("Failed");
            progressBar.setProgress(task.getProgress());
            // This second call overrides the first, so a failed task always shows a full bar
            // whatever its real progress.
            progressBar.setProgress(100);
            setProgressBarDrawable(R.drawable.pgc_video_progress_failed_bg);
        } else {
            statusText.setText("");
            progressBar.setVisibility(GONE);
        }
    }

    public void clearStatus() {
        statusText.setText("");
        progressBar.setVisibility(GONE);
    }

    /**
     * The drawable is reloaded on every bind and replaces the bar's current progress drawable.
     */
    private void setProgressBarDrawable(int id) {
        progressBar.setProgressDrawable(ContextCompat.getDrawable(progressBar.getContext(), id));
    }
}
