package com.ss.android.uilib.base.page.slideback;

import android.content.Context;

/**
 * A sliding page container whose owner decides what a completed slide does.
 */
public class SlideBackContainer extends SlideBackLayout {

    /** Told when the page slid out; true when it handled leaving the page. */
    public interface SlideBackCallback {
        boolean onSlideBack();
    }

    public SlideBackContainer(Context context) {
        super(context);
    }

    public void setSlideBackCallback(final SlideBackCallback callback) {
        setOnSlideBackListener(callback == null ? null : new OnSlideBackListener() {
            @Override
            public boolean onSlideBack() {
                return callback.onSlideBack();
            }
        });
    }
}
