package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class ArticleDetailStatusView extends DetailStatusView {
    private TextView remindText;

    public ArticleDetailStatusView(Context context) {
        this(context, null);
    }

    public ArticleDetailStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleDetailStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs from the superclass constructor before this class's own field initializers. remindText
     * must keep no initializer, or the view assigned here would be reset to null.
     */
    @Override
    protected void initViews() {
        inflate(getContext(), R.layout.detail_no_connect_page, this);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = (ProgressBar) this.findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
        remindText = (TextView) this.findViewById(R.id.remind_text);
        retryButton = (TextView) this.findViewById(R.id.retry);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // Same steps as the parent's showLoading, but the reminder text is also hidden.
        ViewUtils.setVisibility(remindText, GONE);
        ViewUtils.setVisibility(retryButton, GONE);
        ViewUtils.setVisibility(progressBar, VISIBLE);
    }

    @Override
    public void showError() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // An error shows the reminder text and the retry button together.
        ViewUtils.setVisibility(remindText, VISIBLE);
        ViewUtils.setVisibility(retryButton, VISIBLE);
        ViewUtils.setVisibility(progressBar, GONE);
    }

}
