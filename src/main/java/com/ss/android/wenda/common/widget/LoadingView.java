/*
 * A layout that switches between a spinner, an empty message with an optional retry button, and
 * being hidden. Its three child views are looked up by id once inflation finishes, so it must be
 * built from a layout that contains them. showLoading resets the view to the spinner alone,
 * showEmptyState swaps the spinner for text, an icon and retry wiring, and hideContent hides the
 * whole view.
 */
package com.ss.android.wenda.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class LoadingView extends LinearLayout{
    private ProgressBar progressBar;
    private Button retryButton;
    private TextView emptyView;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields are set only here, so they stay null until the view has been inflated from
        // a layout.
        progressBar = findViewById(R.id.progressbar);
        retryButton = findViewById(R.id.retry);
        emptyView = findViewById(R.id.empty_view);
    }

    /**
     * Hides the retry button and empty text as well, so a spinner never shows next to a stale
     * empty state.
     */
    public void showLoading(){
        ViewUtils.setViewVisibility(retryButton, View.GONE);
        ViewUtils.setViewVisibility(emptyView, View.GONE);
        ViewUtils.setViewVisibility(progressBar, View.VISIBLE);
        ViewUtils.setViewVisibility(this, View.VISIBLE);
    }

    public void hideProgress(){
        ViewUtils.setViewVisibility(progressBar, View.GONE);
    }

    public void hideContent(){
        // Hides this whole view, spinner and empty state included, rather than any one child.
        ViewUtils.setViewVisibility(this, View.GONE);
    }

    public void showEmptyState(Drawable drawable, String text, final Handler.Callback callback){
        hideProgress();
        ViewUtils.setText(emptyView, text);
        // When the drawable is null the icon is left as it was, so an icon from an earlier call
        // stays in place.
        if (drawable != null)
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // The callback decides whether a retry is offered; a click calls handleMessage with a null
        // message.
        if (callback != null) {
            ViewUtils.setViewVisibility(retryButton, View.VISIBLE);
            retryButton.setOnClickListener(new ClickListenerWithFlag() {
                @Override
                public void onClick(View v, boolean fastFlag) {
                    callback.handleMessage(null);
                }
            });
        } else {
            // Clearing the listener means a click can no longer run a callback passed in an
            // earlier call.
            retryButton.setOnClickListener(null);
            ViewUtils.setViewVisibility(retryButton, View.GONE);
        }
        ViewUtils.setViewVisibility(this, View.VISIBLE);
    }
}
