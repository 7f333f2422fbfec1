package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Status area that switches between a spinner and a retry button. Subclasses replace initViews to
 * use another layout.
 */
public class DetailStatusView extends LinearLayout implements View.OnClickListener {

    protected TextView retryButton;
    protected ProgressBar progressBar;

    /**
     * Weak, so this view does not keep the listener alive. Once it is collected or never set,
     * retry taps are ignored.
     */
    protected WeakReference<RetryListener> callback;

    public DetailStatusView(Context context) {
        this(context, null);
    }

    public DetailStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the constructor, so an override runs before the subclass's field
        // initializers. It must not rely on them.
        initViews();
    }

    /**
     * A null listener is allowed; clicks then do nothing.
     */
    public void setStatusViewCallback(RetryListener listener) {
        callback = new WeakReference<RetryListener>(listener);
    }

    protected void initViews() {
        inflate(getContext(), R.layout.new_detail_status, this);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        retryButton = (TextView) this.findViewById(R.id.retry);

        retryButton.setOnClickListener(this);
    }

    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        ViewUtils.setVisibility(retryButton, GONE);
        ViewUtils.setVisibility(progressBar, VISIBLE);
    }

    public void showError() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        ViewUtils.setVisibility(retryButton, VISIBLE);
        ViewUtils.setVisibility(progressBar, GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener is checked before the view id, so without one no click has any effect.
        RetryListener callback = this.callback != null ? this.callback.get() : null;
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.retry) {
            callback.onRetry();
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
