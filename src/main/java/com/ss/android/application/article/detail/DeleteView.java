package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.utils.ViewUtils;

public class DeleteView extends FrameLayout {

    private View backButton;
    private View rootView;
    private View backLayout;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate with this as root returns the root, so rootView is this DeleteView and not the
        // layout's top view.
        rootView = inflate(getContext(), R.layout.new_detail_delete, this);

    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showBackButton() {
        setVisibility(VISIBLE);
        // Looked up on every call. Finishing needs the context to be an Activity itself; for any
        // other context the tap does nothing.
        backLayout = rootView.findViewById(R.id.back_in_delete_layout);
        ViewUtils.setVisibility(backLayout, VISIBLE);
        backButton = rootView.findViewById(R.id.back_in_delete);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Always consumes the touch so taps never reach views beneath this overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
