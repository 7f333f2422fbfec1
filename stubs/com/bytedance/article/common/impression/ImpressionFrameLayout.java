// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionFrameLayout): a FrameLayout that is an
// ImpressionView, counting the visible time of the helper bound to it.
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;

public class ImpressionFrameLayout extends android.widget.FrameLayout implements ImpressionView {

    private final ImpressionViewTracker tracker = new ImpressionViewTracker(this);

    public ImpressionFrameLayout(Context context) {
        super(context);
    }

    public ImpressionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImpressionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindImpression(ImpressionHelper helper) {
        tracker.bind(helper);
    }

    @Override
    public void pauseImpression() {
        tracker.pause();
    }

    @Override
    public void resumeImpression() {
        tracker.resume();
    }

    @Override
    public void checkImpression() {
        if (tracker != null) tracker.check();
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (tracker != null) tracker.check();
    }
}
